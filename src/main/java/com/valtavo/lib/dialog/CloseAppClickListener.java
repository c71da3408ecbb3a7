package com.valtavo.lib.dialog;

import android.view.View;

/** 0 Yes: the listener confirms, then the dialog closes; 1 No and 2 dismiss only close it. */
public final class CloseAppClickListener implements View.OnClickListener {
    public final CloseAppDialog dialog;
    public final int button;

    public CloseAppClickListener(CloseAppDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 0) {
            dialog.listener.onConfirm();
            dialog.confirmClose();
        } else {
            dialog.dismiss();
        }
    }
}
