package com.valtavo.lib.feature.filter;

import android.view.View;

/** The apps are loaded: the progress goes and the list and count show them. */
public final class AppsLoadedRunnable implements Runnable {

    private final FilterFragment fragment;

    public AppsLoadedRunnable(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) return;
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateState();
    }
}
