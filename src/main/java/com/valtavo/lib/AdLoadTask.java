/*
 * Starts one ad-related job per run, chosen by mode: it requests an interstitial ad or a rewarded
 * ad from the Google Mobile Ads SDK, or it reads the advertising ID and stores it encoded in the
 * static App.encodedAdvertisingId. run only starts the ad requests. Their results arrive later in
 * InterstitialLoadCallback or RewardedLoadCallback.
 */
package com.valtavo.lib;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.pem.PemHeader;

import vpn.turkey.R;

public final class AdLoadTask implements Runnable
{
    public final int mode;
    public final Context context;
    
    public AdLoadTask(final Context context, final int mode) {
        this.mode = mode;
        this.context = context;
    }
    
    // 0: load the interstitial ad, 1: load the rewarded ad, otherwise: read the advertising id
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // The request is skipped while App.interstitialAd already holds an ad, so a loaded
                // ad is never replaced. Any exception from load is printed and otherwise ignored.
                if (App.interstitialAd == null) {
                    try {
                        InterstitialAd.load(this.context, this.context.getResources().getString(R.string.interstitial_ad_unit_id), 
							new AdRequest.Builder().build(), new InterstitialLoadCallback());
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
            }
            case 1: {
                // There is no existing-ad check and no catch in this branch, so an exception
                // thrown by load leaves run.
                RewardedAd.load(this.context, this.context.getString(R.string.video_ad_unit_id), new AdRequest.Builder().build(), 
					new RewardedLoadCallback(this.context));
                break;
            }
            default: {
                // The cast sits outside the try, so this mode needs the App instance as its
                // context; any other Context throws ClassCastException out of run.
                final App app = (App)this.context;
                try {
                    // getAdvertisingIdInfo blocks and must not be called on the main thread. Any
                    // failure is swallowed by the empty catch and leaves App.encodedAdvertisingId
                    // unchanged.
                    final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(app);
                    String advertisingId;
                    if (advertisingIdInfo.getId() != null) {
                        advertisingId = advertisingIdInfo.getId();
                    }
                    else {
                        // A null ID is replaced with the string "1" before it is encoded.
                        advertisingId = "1";
                    }
                    App.encodedAdvertisingId = PemHeader.encode(advertisingId);
                }
                catch (Exception ex) {}
                break;
            }
        }
    }
}
