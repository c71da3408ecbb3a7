/*
 * Handles the code-purchase dialog's buttons, chosen by the index fixed at construction. Index 0
 * opens the purchase page in a browser and leaves the dialog up; any other index dismisses it.
 */
package com.valtavo.lib.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

/** 0: buy a key on the site; 1: enter a key; 2: close. */
public final class CodeBuyClickListener implements View.OnClickListener {
    public final CodeBuyDialog dialog;
    public final int button;

    public CodeBuyClickListener(CodeBuyDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 0) {
            dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpnlocal.app/payment")));
            return;
        }
        dialog.dismiss();
        // getOwnerActivity is null unless the creator set it; the dialog then only closes.
        if (button == 1 && dialog.getOwnerActivity() instanceof NavigationActivity) {
            ((NavigationActivity) dialog.getOwnerActivity()).showCodeActivation();
        }
    }
}
