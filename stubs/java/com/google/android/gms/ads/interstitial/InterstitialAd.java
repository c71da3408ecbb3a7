/* Stand-in for Google Mobile Ads (see AdLoader): a full-screen ad; none is ever loaded here. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {

    public abstract void show(Activity activity);
}
