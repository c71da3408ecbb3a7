/*
 * Native ad load callback tied to one RecyclerView row, which puts the loaded ad into that row's
 * ad view through NativeAdsHelper. viewType 0 casts the holder to ServerListAdapter's
 * NativeAdsViewHolder and any other value casts it to ServerListAdapter2's. The holder must
 * therefore match the adapter that the viewType names, or the cast throws ClassCastException.
 */
package com.valtavo.lib.feature.serverlist;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.valtavo.lib.util.NativeAdsHelper;

public final class NativeAdBinder implements NativeAd.OnNativeAdLoadedListener {

    public final int viewType;
    public final RecyclerView.ViewHolder holder;

    public NativeAdBinder(RecyclerView.ViewHolder holder, int viewType) {
        this.viewType = viewType;
        this.holder = holder;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        switch (this.viewType) {
            case 0:
                NativeAdsHelper.populateNativeAdView(
                        nativeAd, ((ServerListAdapter.NativeAdsViewHolder) this.holder).nativeAdView
                );
                return;
            default:
                NativeAdsHelper.populateNativeAdView(
                        nativeAd, ((ServerListAdapter2.NativeAdsViewHolder) this.holder).nativeAdView
                );
        }
    }
}
