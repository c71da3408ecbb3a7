package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.BasePresenter;

import javax.inject.Inject;

/** Holds the remove-ads screen while it shows; billing talks to the screen itself. */
public class RemoveAdPresenter extends BasePresenter<RemoveAdView> {

    @Inject
    public RemoveAdPresenter() {
    }
}
