/*
 * Stores a loaded rewarded ad in the static App.rewardedAd. On a failed load it clears that field
 * and logs the error message under App.TAG, so no earlier ad is left in place.
 */
package com.valtavo.lib;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/** Keeps the loaded rewarded ad in App.rewardedAd until it shows. */
public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final Context context;

    public RewardedLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        App.rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        App.rewardedAd = null;
        Log.w(App.TAG, "Rewarded ad: " + error.getMessage());
    }
}
