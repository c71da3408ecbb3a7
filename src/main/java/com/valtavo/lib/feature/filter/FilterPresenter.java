package com.valtavo.lib.feature.filter;

import com.valtavo.lib.feature.base.BasePresenter;

import javax.inject.Inject;

/** The apps filter screen's presenter: the screen keeps its selection itself until Save. */
public class FilterPresenter extends BasePresenter<FilterView> {

    @Inject
    public FilterPresenter() {
    }
}
