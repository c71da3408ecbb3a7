/*
 * Non-cancelable dialog that reports a failed subscription check, with its numeric code formatted
 * into the error_pro_check string. Callers assign the public Runnables before a button is pressed.
 * Each button dismisses the dialog and then runs its Runnable if one is set, so a null one just
 * closes the dialog.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import vpn.turkey.R;

/**
 * The subscription check failed: retry it (positive) or go on without it (negative).
 */
public class ErrorProDialog extends Dialog {

    private final int code;
    public Runnable positiveListener;
    public Runnable negativeListener;

    public ErrorProDialog(Context context, int code) {
        super(context);
        this.code = code;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_pro);
        ((TextView) findViewById(R.id.error_text)).setText(getContext().getString(R.string.error_pro_check, code));
        findViewById(R.id.btnRetry).setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) positiveListener.run();
        });
        findViewById(R.id.btnSkip).setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) negativeListener.run();
        });
    }
}
