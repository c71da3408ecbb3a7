/*
 * Stores a loaded interstitial in the static App.interstitialAd and clears the field when a load
 * fails, so readers see null rather than an older ad.
 */
package com.valtavo.lib;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Keeps the loaded interstitial in App.interstitialAd until it shows. */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        App.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        App.interstitialAd = null;
    }
}
