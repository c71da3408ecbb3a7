/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here). There
 * is no ad network behind it: each request is filled at once with the stand-in's own ad, a
 * headline, a body and a call to action (native ads), or a full-screen ad that shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new StandInAd()));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }

    /** The stand-in's native ad: text only, no image, price, store or rating. */
    private static final class StandInAd extends NativeAd {
        @Override
        public String getHeadline() {
            return "Stand-in ad";
        }

        @Override
        public String getBody() {
            return "An ad from the ads stand-in.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public Image getIcon() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public MediaContent getMediaContent() {
            return null;
        }
    }
}
