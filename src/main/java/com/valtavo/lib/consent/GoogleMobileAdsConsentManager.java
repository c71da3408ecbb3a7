package com.valtavo.lib.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.valtavo.lib.App;

/**
 * Gathers the user's ad consent through the User Messaging Platform.
 */
public final class GoogleMobileAdsConsentManager {

    public static Context appContext;

    private GoogleMobileAdsConsentManager() {
    }

    /** The consent form is offered on phones; TVs show no ads needing it. */
    public static boolean isUmpEnabled() {
        return !App.isTv();
    }

    /** Asks for the consent information; the listener then shows the form when one is needed. */
    public static <L extends ConsentInformation.OnConsentInfoUpdateSuccessListener
            & ConsentInformation.OnConsentInfoUpdateFailureListener> void gatherConsent(Activity activity, L listener) {
        appContext = activity.getApplicationContext();
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
                activity, new ConsentRequestParameters.Builder().build(), listener, listener);
    }
}
