package com.valtavo.lib.feature.filter;

import com.valtavo.lib.feature.base.BaseView;

/** The apps filter screen, as its presenter sees it. */
public interface FilterView extends BaseView {
}
