/*
 * Select-all checkbox handler that edits the shared selection directly. Checking adds each loaded
 * app's package name and relabels the text unselect; unchecking clears the whole selection,
 * including saved packages not in the loaded list, and relabels it select all. Either way every
 * row is redrawn, the fragment is marked changed and its count refreshed.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.widget.CompoundButton;

import java.util.Iterator;

import vpn.turkey.R;

public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterFragment fragment;

    public SelectAllListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.fragment.selectText.setText(this.fragment.getResources().getString(R.string.unselect));
            FilterListAdapter filterListAdapter = this.fragment.adapter;
            Iterator it = filterListAdapter.apps.iterator();
            while (it.hasNext()) {
                ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                filterListAdapter.selection.getApps().add(applicationInfo.packageName);
            }
            // Redraws every row so each checkbox reflects the new selection.
            filterListAdapter.notifyDataSetChanged();
        } else {
            this.fragment.selectText.setText(this.fragment.getResources().getString(R.string.select_all));
            FilterListAdapter filterListAdapter = this.fragment.adapter;
            filterListAdapter.selection.getApps().clear();
            filterListAdapter.notifyDataSetChanged();
        }
        this.fragment.changed = true;
        this.fragment.updateState();
    }
}
