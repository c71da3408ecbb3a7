/* Stand-in for the UMP SDK (see UserMessagingPlatform). */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
