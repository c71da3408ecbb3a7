/*
 * Dialog button listener keyed by type: type 1 dismisses the dialog, and every other type does
 * nothing here.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

/** Dialog buttons by type; 1 (Cancel) closes the dialog. */
public final class DashboardActionListener implements DialogInterface.OnClickListener {

    private final int type;

    public DashboardActionListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) dialog.dismiss();
    }
}
