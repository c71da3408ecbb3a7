package com.valtavo.lib.dialog;

import com.google.android.gms.ads.nativead.NativeAd;
import com.valtavo.lib.util.NativeAdsHelper;

import vpn.turkey.R;

/** The ad requested for the dialog takes the shimmer placeholder's place, if the dialog still shows. */
public final class CloseAppAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final CloseAppDialog dialog;

    public CloseAppAdListener(CloseAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (!dialog.isShowing()) return;
        NativeAdsHelper.populateNativeAdView(nativeAd, dialog.findViewById(R.id.native_ad_view));
        dialog.findViewById(R.id.shimmer_view_container).setVisibility(android.view.View.GONE);
        dialog.findViewById(R.id.include).setVisibility(android.view.View.VISIBLE);
    }
}
