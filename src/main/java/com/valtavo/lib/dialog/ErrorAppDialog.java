/*
 * Non-cancelable dialog that shows the text for a backend error code, with report, skip, manual
 * settings and restart buttons. Callers set the code with setErrorCode and the listeners with
 * setListeners before showing it, because onCreate reads the code once to fill the text. Each
 * button dismisses first and then calls its listener. Report also starts a mail to support before
 * that, carrying the code and the stored key_code value.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.util.ErrorHelper;

import vpn.turkey.R;

/**
 * A backend error the app can't get past by itself: its text, and report, skip, manual settings
 * and restart.
 */
public class ErrorAppDialog extends Dialog {

    public interface ReportListener {
        void onReport();
    }

    public interface SkipListener {
        void onSkip();
    }

    public interface ManualSettingsListener {
        void onManualSettings();
    }

    public interface RestartListener {
        void onRestart();
    }

    private final SettingPreferences settingPreferences;
    /**
     * Defaults to 0 when setErrorCode is never called. It is read in onCreate and sendReport, so a
     * change after the dialog is created alters the mail subject but not the shown text.
     */
    private int errorCode;
    private ReportListener reportListener;
    private SkipListener skipListener;
    private ManualSettingsListener manualSettingsListener;
    private RestartListener restartListener;

    public ErrorAppDialog(Context context, SettingPreferences settingPreferences) {
        super(context);
        this.settingPreferences = settingPreferences;
        setCancelable(false);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** One object for all four buttons. */
    public <L extends ReportListener & SkipListener & ManualSettingsListener & RestartListener> void setListeners(L listener) {
        // The intersection bound makes the compiler reject an object missing any of the four
        // interfaces, so this method never leaves one of the fields null.
        reportListener = listener;
        skipListener = listener;
        manualSettingsListener = listener;
        restartListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_app);
        ((TextView) findViewById(R.id.error_text)).setText(ErrorHelper.getErrorText(errorCode, getContext()));
        findViewById(R.id.btnReport).setOnClickListener(v -> {
            sendReport();
            dismiss();
            if (reportListener != null) reportListener.onReport();
        });
        findViewById(R.id.btnSkip).setOnClickListener(v -> {
            dismiss();
            if (skipListener != null) skipListener.onSkip();
        });
        findViewById(R.id.btnManualSettings).setOnClickListener(v -> {
            dismiss();
            if (manualSettingsListener != null) manualSettingsListener.onManualSettings();
        });
        findViewById(R.id.btnRestart).setOnClickListener(v -> {
            dismiss();
            if (restartListener != null) restartListener.onRestart();
        });
    }

    /** A mail to support with the error code and the activation code. */
    private void sendReport() {
        Context context = getContext();
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. NEW_TASK lets the start
        // work from a context that may not be an activity. The body carries key_code, or an empty
        // string when none is stored.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.error_email_address)))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " error " + errorCode)
                .putExtra(Intent.EXTRA_TEXT, "code: " + settingPreferences.getPrefs().getString("key_code", ""))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no mail app installed, startActivity throws; the catch lets the dismiss and the
        // listener still run, and no report is sent.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
