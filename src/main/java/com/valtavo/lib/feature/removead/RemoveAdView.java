package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.BaseView;

/** The remove-ads screen, as its presenter sees it. */
public interface RemoveAdView extends BaseView {

    void onLoadingComplete();
}
