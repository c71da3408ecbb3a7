/*
 * Resizes the media view in the portrait or square container from the ratio passed in by
 * populateNativeAdView, reading the view's width when the posted Runnable runs.
 */
package com.valtavo.lib.util;

import android.view.View;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import vpn.turkey.R;

public final class NativeCardMediaResizer implements Runnable {
    public final MediaView mediaView;
    public final float ratio;
    public final NativeAdView adView;

    public NativeCardMediaResizer(MediaView mediaView, float ratio, NativeAdView adView) {
        this.mediaView = mediaView;
        this.ratio = ratio;
        this.adView = adView;
    }

    @Override
    public final void run() {
        // Ratios under 0.6 (tall media) are shrunk to 75%: width 600 at 0.5 gives 450 by 900.
        // Otherwise the height is width divided by ratio, so 600 at 1.0 gives 600.
        var layoutParams = mediaView.getLayoutParams();
        if (ratio < 0.6) {
            layoutParams.width = (int)(mediaView.getWidth() * 0.75);
            layoutParams.height = (int)(mediaView.getWidth() / this.ratio * 0.75);
        } else {
            layoutParams.height = (int)(mediaView.getWidth() / this.ratio);
        }

        mediaView.setLayoutParams(layoutParams);
        // Only in the shrunk case is mediaViewCard2 narrowed to the new width, and unlike the wide
        // resizer there is no density check.
        if (ratio < 0.6) {
            View mediaCard = adView.findViewById(R.id.mediaViewCard2);
            mediaCard.getLayoutParams().width = layoutParams.width;
        }

    }
}
