/*
 * Click handler for the code-entry dialog's buttons, chosen by the index fixed at construction.
 * Index 0 passes the typed text, untrimmed, to the dialog's activation listener, if one is set.
 * Index 1 opens the site's home page or its payment page, depending on isPaymentDisabled. Any
 * other index pastes from the clipboard.
 */
package com.valtavo.lib.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valtavo.lib.pem.PemGenerationException;

/** The code dialog's buttons: 0 activates the code entered, 1 opens the site, 2 pastes a code. */
public final class NativeAdLoadListener implements View.OnClickListener {
    public final CodeActivationDialog dialog;
    public final int button;

    public NativeAdLoadListener(CodeActivationDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        Context context = dialog.getContext();
        if (button == 0) {
            if (dialog.codeActivationListener != null) {
                dialog.codeActivationListener.onCodeEntered(dialog.codeEditText.getText().toString());
            }
        } else if (button == 1) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PemGenerationException.isPaymentDisabled(context)
                    ? "https://vpnlocal.app" : "https://vpnlocal.app/payment")));
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
            // Pasting uses only the first clip item and keeps at most its first 6 characters; for
            // example, a clip "ABCDEFGH" fills the field with "ABCDEF". An empty or missing clip,
            // or a non-text item whose text is null, leaves the field unchanged.
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            if (text != null && text.length() > 0) {
                dialog.codeEditText.setText(text.length() > 6 ? text.subSequence(0, 6) : text);
            }
        }
    }
}
