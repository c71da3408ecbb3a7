/*
 * Resizes the media view in the wide-media container from the ratio passed in by
 * populateNativeAdView, reading the view's width when the posted Runnable runs.
 */
package com.valtavo.lib.util;

import android.view.View;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import vpn.turkey.R;

public final class NativeMediaResizer implements Runnable {
    public final MediaView mediaView;
    public final float ratio;
    public final NativeAdView adView;
    public final float density;

    public NativeMediaResizer(MediaView mediaView, float ratio,float density, NativeAdView adView) {
        this.mediaView = mediaView;
        this.ratio = ratio;
        this.density = density;
        this.adView = adView;
    }

    @Override
    public final void run() {
        // Ratios under 1.4 are shrunk to 80%: width 1000 at 1.2 gives 800 by 666. Otherwise the
        // width is kept and the height is width divided by ratio, so 1000 at 2.0 gives 500.
        var layoutParams = mediaView.getLayoutParams();
        if (ratio < 1.4) {
            layoutParams.width = (int)(mediaView.getWidth() * 0.8);
            layoutParams.height = (int)(mediaView.getWidth() / this.ratio * 0.8);
        } else {
            layoutParams.height = (int)(mediaView.getWidth() / this.ratio);
        }

        mediaView.setLayoutParams(layoutParams);
        // On screens denser than 1.5, the mediaViewCard1 wrapper is narrowed to the same shrunk
        // width.
        if (ratio < 1.4 && density > 1.5) {
            View mediaCard = adView.findViewById(R.id.mediaViewCard1);
            mediaCard.getLayoutParams().width = layoutParams.width;
        }

    }
}
