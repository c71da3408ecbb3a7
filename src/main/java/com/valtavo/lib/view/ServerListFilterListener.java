/*
 * Turns radio button ids from the filter group into Filter values for the dialog's applyFilter.
 * The checks are separate, but at most one id matches, and any other id leaves the dialog
 * unchanged.
 */
package com.valtavo.lib.view;

import android.widget.RadioGroup;

import com.valtavo.lib.feature.serverlist.Filter;

import vpn.turkey.R;

public final class ServerListFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerListDialog dialog;

    public ServerListFilterListener(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbAll) {
            dialog.applyFilter(Filter.ALL);
        }
        if (checkedId == R.id.rbPro) {
            dialog.applyFilter(Filter.PRO);
        }
        if (checkedId == R.id.rbFree) {
            dialog.applyFilter(Filter.FREE);
        }
        if (checkedId == R.id.rbFast) {
            dialog.applyFilter(Filter.FAST);
        }
    }
}
