package com.valtavo.lib.feature.splash;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbl;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzcr;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.injection.NetworkModule;

import io.reactivex.functions.Consumer;

import java.util.Map;

import kotlin.Triple;

import vpn.turkey.R;

/**
 * One class implements every splash callback. Only onManualActivation reads type, and both of its
 * branches do the same thing.
 */
public final class SplashCallbacks implements BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener, RemoteConfigHelper.RemoteConfigHelperCompleteListener, RemoteConfigHelper.RemoteConfigHelperFailureListener, Consumer, ErrorAppDialog.ReportListener, ErrorAppDialog.SkipListener, ErrorAppDialog.ManualSettingsListener, ErrorAppDialog.RestartListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, ManualActivationDialogTV.ManualListener, ManualActivationDialog.ManualListener {
    public final int type;
    public final SplashActivity activity;

    public SplashCallbacks(SplashActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onManualActivation(String str) {
        switch (type) {
            // The retry counter is reset before the code is stored and launch continues.
            case 11:
                ((SplashActivity) this.activity).retryCount = 0;
                ((SplashActivity) this.activity).preferences.setActivationCode(str);
                ((SplashActivity) this.activity).continueLaunch();
                return;
            default:
                ((SplashActivity) this.activity).retryCount = 0;
                ((SplashActivity) this.activity).preferences.setActivationCode(str);
                ((SplashActivity) this.activity).continueLaunch();
        }
    }


    @Override
    public final void accept(Object obj) {
        // Only a Throwable may be passed; any other object makes this cast throw.
        Throwable th = (Throwable) obj;
        SplashActivity splashActivity = (SplashActivity) this.activity;
        th.printStackTrace();
        Toast.makeText(splashActivity, "Code: get settings error 3 \n" + ((SplashActivity) this.activity).getString(R.string.error_receive_data_from_server), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onReport() {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        // The network client is reset before preparing restarts, so the new attempt does not reuse
        // the old one.
        NetworkModule.resetClient(splashActivity);
        splashActivity.restartPreparing();
    }

    @Override
    public final void onManualSettings() {
        ((SplashActivity) this.activity).showManualActivationDialog();
    }

    @Override
    public final void onSkuDetails(Map map, Map map2) {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        try {
            // A missing id stores null. Any exception is only logged and leaves the price
            // unchanged.
            App.oneMonthPrice = (String) map.get(splashActivity.getResources().getString(R.string.one_month_subscription_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onComplete(String str, Throwable th) {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        // An empty result keeps the previously stored config. The CONFIG step still finishes, with
        // th passed through. str must not be null.
        if (!str.isEmpty()) {
            splashActivity.preferences.setConfigData(str);
        }
        splashActivity.onStepFinished(SplashActivity.PreparingSteps.CONFIG, th);
    }

    @Override
    public final void onProChecked(boolean z, Triple triple, Throwable th) {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        if (triple != null) {
            App.proInfo = triple;
        }
        // Pro status only moves from false to true here. Once true, a later false result does not
        // clear it. It is stored as 1 or 0.
        if (!splashActivity.isPro) {
            splashActivity.isPro = z;
            splashActivity.preferences.setProStatus(splashActivity.isPro ? 1 : 0);
        }
        // On error the BILLING step is not finished here. The dialog is shown instead, unless the
        // activity is finishing.
        if (th == null) {
            splashActivity.onStepFinished(SplashActivity.PreparingSteps.BILLING, null);
            return;
        }
        try {
            ErrorProDialog dialog = new ErrorProDialog(splashActivity, splashActivity.appDialog, 3);
            dialog.positiveListener = new androidx.privacysandbox.ads.adservices.java.internal.a_2(12, splashActivity, th);
            dialog.negativeListener = new com.google.android.datatransport.runtime.a_2();
            if (splashActivity.isFinishing()) {
                return;
            }
            dialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onRestart() {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        NetworkModule.resetClient(splashActivity);
        splashActivity.restartPreparing();
    }

    @Override
    public final void onSkip() {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        splashActivity.continueLaunch();
    }


    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        SplashActivity splashActivity = (SplashActivity) this.activity;
        Log.w("SplashActivity", String.format("%s: %s", new Object[]{Integer.valueOf(formError.getErrorCode()), formError.getMessage()}));
        // A consent failure is only logged. The ADS step still finishes with no error, so launch
        // is not blocked.
        splashActivity.onStepFinished(SplashActivity.PreparingSteps.ADS, null);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ConsentFormDismissListener consentFormDismissListener = new ConsentFormDismissListener((SplashActivity) this.activity);
        ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener = consentFormDismissListener;
        // When ads may already be requested, dismissal is handled at once with no form error.
        if (zza.zza((Context) this.activity).zzb().canRequestAds()) {
            consentFormDismissListener.onConsentFormDismissed(null);
            return;
        }
        // the consent form is loaded and shown only when ads may not be requested yet
        zzbn formManager = zza.zza((Context) this.activity).zzc();
        zzcr.zza();
        formManager.zzb(new zzbl(this.activity, consentFormDismissListener), onConsentFormDismissedListener::onConsentFormDismissed);
    }

    @Override
    public final void onFailure(Throwable th) {
        ((SplashActivity) this.activity).onStepFinished(SplashActivity.PreparingSteps.CONFIG, th);
    }

}
