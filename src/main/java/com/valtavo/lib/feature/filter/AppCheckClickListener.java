/*
 * Click listener bound to one list row and its app. It reads the checkbox state after the tap and
 * adds or removes the package in the adapter's shared FilteredApps set. Adding a package already
 * there, or removing one that is absent, changes nothing. The changes listener, if set, is told
 * afterwards.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.view.View;

/** A row's box was tapped: its package joins or leaves the selection. */
public final class AppCheckClickListener implements View.OnClickListener {

    private final FilterListAdapter adapter;
    private final FilterListAdapter.FilterListViewHolder holder;
    private final ApplicationInfo app;

    public AppCheckClickListener(FilterListAdapter adapter, FilterListAdapter.FilterListViewHolder holder, ApplicationInfo app) {
        this.adapter = adapter;
        this.holder = holder;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        if (holder.selectBox.isChecked()) {
            adapter.selection.getApps().add(app.packageName);
        } else {
            adapter.selection.getApps().remove(app.packageName);
        }
        if (adapter.changesListener != null) adapter.changesListener.onChanged();
    }
}
