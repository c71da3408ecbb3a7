/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here). There
 * is no ad server behind it: requests are taken and never filled, so no ad shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private AdLoader() {
    }

    public void loadAd(AdRequest request) {
        // No fill: the native-ad listener is not called.
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
