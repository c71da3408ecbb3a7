/* Stand-in for Google Mobile Ads (see AdLoader): a full-screen ad, which shows nothing here. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }
        }));
    }

    public abstract void show(Activity activity);
}
