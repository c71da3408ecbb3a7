package com.valtavo.lib.feature.splash;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.troubleshooting.EmergencyMode;

import io.reactivex.functions.Consumer;

import java.util.Map;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;

import vpn.turkey.R;

/**
 * One class implements every splash callback; type says which one an instance is:
 * 0 registerDevice error, 1/2 remote config done/failed, 3 consent info, 4 emergency config,
 * 5 VPN permission, 6/7 Firestore settings/error, 8 Firestore stat, 9/10 manual code (TV/phone),
 * 11 manual dialog closed, 12 shortcode checked, 13 insets of the body view (target is that view),
 * 14 error dialog buttons, 15 pro check (BillingRetryAction), 16 billing state (BillingStateAction).
 */
public class SplashStepAction implements BillingClientHelper.ProListener, BillingClientHelper.StateListener, RemoteConfigHelper.RemoteConfigHelperCompleteListener, RemoteConfigHelper.RemoteConfigHelperFailureListener, Consumer, ErrorAppDialog.ReportListener, ErrorAppDialog.SkipListener, ErrorAppDialog.ManualSettingsListener, ErrorAppDialog.RestartListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, ManualActivationDialogTV.ManualListener, ManualActivationDialog.ManualListener, ManualActivationDialog.CloseListener, Function0<Object>, ActivityResultCallback<Boolean>, OnApplyWindowInsetsListener {
    public final int type;
    public final SplashActivity activity;
    private final Object target;

    public SplashStepAction(Object target, int type) {
        this.type = type;
        this.target = target;
        this.activity = target instanceof SplashActivity ? (SplashActivity) target : null;
    }

    @Override
    public final void onManualActivation(String url) {
        switch (type) {
            // The retry counter is reset before the address is stored and the app restarts.
            case 9:
                this.activity.setRetryStep(0);
                this.activity.repository.saveManualUrl(url);
                this.activity.restartActivity();
                return;
            default:
                this.activity.setRetryStep(0);
                this.activity.repository.saveManualUrl(url);
                this.activity.restartActivity();
        }
    }

    /** The manual dialog closed without a code: the unable-to-connect dialog may show again. */
    @Override
    public final void onClose() {
        activity.setErrorDialogShown(false);
        activity.showUnableToConnectDialog(123);
    }

    @Override
    public final void accept(Object obj) {
        SplashActivity splashActivity = this.activity;
        switch (type) {
            case 0:
                // registerDevice failed: requests go on with the default key.
                ((Throwable) obj).printStackTrace();
                com.valtavo.lib.injection.NetworkModule.initDefaultKey(splashActivity);
                if (splashActivity.getGooglePending()) splashActivity.markStepDone(SplashActivity.PreparingSteps.SETTING, null);
                splashActivity.markStepDone(SplashActivity.PreparingSteps.IMAGE, (Throwable) obj);
                return;
            case 6:
                splashActivity.onSettingsReceived((AdSettings) obj, true);
                return;
            case 7:
                ((Throwable) obj).printStackTrace();
                if (!splashActivity.getFirestoreFailed()) {
                    splashActivity.setFirestoreFailed(true);
                    splashActivity.loadSettings();
                } else {
                    splashActivity.onFirestoreFailed();
                }
                return;
            case 8:
                SettingsStatCallback.saveStat(splashActivity, (Map<?, ?>) obj);
                return;
            case 12:
                splashActivity.settingPreferences.getPrefs().edit()
                        .putLong("key_shortcode_check_time", System.currentTimeMillis()).apply();
                return;
            default:
                // Only a Throwable may be passed; any other object makes this cast throw.
                Throwable th = (Throwable) obj;
                th.printStackTrace();
                Toast.makeText(splashActivity, "Code: get settings error 3 \n" + this.activity.getString(R.string.error_receive_data_from_server), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onReport() {
        // The dialog has sent the report; preparing restarts.
        this.activity.restartActivity();
    }

    @Override
    public final void onManualSettings() {
        this.activity.showManualActivation();
    }

    @Override
    public final void onComplete(String config, Throwable th) {
        SplashActivity splashActivity = this.activity;
        // An empty result keeps the previously stored config. The CONFIG step still finishes, with
        // th passed through.
        if (config != null && !config.isEmpty()) {
            new Preferences(splashActivity).prefs.edit().putString("key_config", config).apply();
        }
        splashActivity.markStepDone(SplashActivity.PreparingSteps.CONFIG, th);
    }

    @Override
    public final void onProStatusChecked(boolean isPro, Triple subscriptionData, Throwable th) {
        SplashActivity splashActivity = this.activity;
        if (subscriptionData != null) {
            App.subscriptionData = subscriptionData;
        }
        // Pro status only moves from false to true here. Once true, a later false result does not
        // clear it. It is stored as 1 or 0.
        if (splashActivity.repository.getProState() != 1) {
            splashActivity.repository.setProState(isPro ? 1 : 0);
        }
        // On error the BILLING step is not finished here. The dialog is shown instead, unless the
        // activity is finishing.
        if (th == null) {
            splashActivity.markStepDone(SplashActivity.PreparingSteps.BILLING, null);
            return;
        }
        try {
            ErrorProDialog dialog = new ErrorProDialog(splashActivity, 3);
            dialog.positiveListener = () -> BillingClientHelper.getInstance(splashActivity).refreshStatus();
            dialog.negativeListener = () -> splashActivity.markStepDone(SplashActivity.PreparingSteps.BILLING, th);
            if (splashActivity.isFinishing()) {
                return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A billing connection that failed ends the BILLING step; a ready one waits for the pro check. */
    @Override
    public final void onBillingStateChanged(boolean ready, Throwable error) {
        if (!ready) activity.markStepDone(SplashActivity.PreparingSteps.BILLING, error);
    }

    @Override
    public final void onRestart() {
        this.activity.restartActivity();
    }

    @Override
    public final void onSkip() {
        this.activity.openNavigationScreen();
    }


    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        Log.w("SplashActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        // A consent failure is only logged. The ADS step still finishes with no error, so launch
        // is not blocked.
        this.activity.markStepDone(SplashActivity.PreparingSteps.ADS, null);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ConsentForm.OnConsentFormDismissedListener consentFormDismissListener =
                formError -> activity.markStepDone(SplashActivity.PreparingSteps.ADS, null);
        // When ads may already be requested, dismissal is handled at once with no form error.
        if (UserMessagingPlatform.getConsentInformation(this.activity).canRequestAds()) {
            consentFormDismissListener.onConsentFormDismissed(null);
            return;
        }
        // the consent form is loaded and shown only when ads may not be requested yet
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, consentFormDismissListener);
    }

    @Override
    public final void onFailure(Throwable th) {
        this.activity.markStepDone(SplashActivity.PreparingSteps.CONFIG, th);
    }

    /** The stored emergency config, or "". */
    @Override
    public final Object invoke() {
        return EmergencyMode.storedConfig(activity);
    }

    /** VPN permission for the emergency tunnel: granted connects it, denied goes back to idle. */
    @Override
    public final void onActivityResult(Boolean granted) {
        EmergencyMode mode = activity.getEmergencyMode();
        if (mode == null) return;
        if (Boolean.TRUE.equals(granted)) {
            mode.connect();
        } else {
            mode.changeState(EmergencyMode.State.IDLE);
            Toast.makeText(activity, R.string.vpn_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    /** Pads the body view by the system bars. */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ((View) target).setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
