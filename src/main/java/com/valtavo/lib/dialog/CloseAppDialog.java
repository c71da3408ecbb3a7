/*
 * Confirmation dialog asking whether to exit the app or to disconnect, shown either centred or
 * docked at the bottom. It shows a native ad passed in by the caller, or requests a new one while
 * a shimmer placeholder plays. All three buttons share CloseAppClickListener and are told apart by
 * the codes 0, 1 and 2. Every dismiss clears the static App.closeAppDialog, so that reference is
 * dropped once the dialog closes.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.valtavo.lib.App;
import com.valtavo.lib.util.NativeAdsHelper;

import vpn.turkey.R;

public class CloseAppDialog extends Dialog
{
    /**
     * bottomAligned and exitApp are unboxed in onCreate, so a null value in either throws
     * NullPointerException there.
     */
    public final Boolean bottomAligned;
    public final Boolean exitApp;
    /**
     * May be null. In that case onCreate requests a new ad from the native_unit_id ad unit.
     */
    public final NativeAd nativeAd;
    public final OnCloseAppDialogListener listener;
	
    public CloseAppDialog(final Context context, final Boolean bottomAligned, final Boolean exitApp, final NativeAd nativeAd, final OnCloseAppDialogListener listener)
	{
        super(context);
        this.bottomAligned = bottomAligned;
        this.exitApp = exitApp;
        this.nativeAd = nativeAd;
        this.listener = listener;
    }
	
    /**
     * Tells the listener "don't ask again" only when the checkbox is ticked, then dismisses.
     * onConfirm is not called from here.
     */
    public final void confirmClose()
	{
        if (((CheckBox)this.findViewById(R.id.checkBox)).isChecked()) {
            this.listener.onDontAskAgain();
        }
        this.dismiss();
    }
	
    @Override
    public final void dismiss()
	{
        // super.dismiss runs first, then the static reference is cleared. Because the dialog is
        // cancelable and a cancel ends in dismiss, a back press also clears it.
        super.dismiss();
        App.closeAppDialog = null;
    }
	
    @Override
    public final void onCreate(final Bundle bundle)
	{
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_close_app);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // In bottom mode the full-width window sits at the bottom edge of the screen. Otherwise it
        // is centred.
        if (this.bottomAligned) {
            this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        }
        else {
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        ((TextView)this.findViewById(R.id.dialogTitle)).setText(this.exitApp ? String.format(this.getContext().getString(R.string.exit_app), this.getContext().getString(R.string.app_name)) : this.getContext().getString(R.string.disconnect) + "?");
        // The three buttons share one listener class, told apart by the code: 0 for yes, 1 for no,
        // 2 for the dismiss button.
        this.findViewById(R.id.buttonYes).setOnClickListener(new CloseAppClickListener(this, 0));
        this.findViewById(R.id.buttonNo).setOnClickListener(new CloseAppClickListener(this, 1));
        this.findViewById(R.id.btnDismiss).setOnClickListener(new CloseAppClickListener(this, 2));
        final ShimmerFrameLayout shimmerFrameLayout = this.findViewById(R.id.shimmer_view_container);
        // Start the shimmer animation unless it is already running
        shimmerFrameLayout.startShimmer();
        this.setCancelable(true);
		
        if (this.bottomAligned) {
            // Bottom-aligned mode shows the checkbox and hides the ads container.
            this.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
            this.findViewById(R.id.adsContainer).setVisibility(View.GONE);
        }
		
        // A preloaded ad is shown at once: the placeholder is hidden and the ad layout is
        // revealed. Otherwise a new ad is requested with video muted at start, and the result goes
        // to CloseAppAdListener while the shimmer keeps running.
        if (this.nativeAd != null) {
            NativeAdsHelper.populateNativeAdView(this.nativeAd, this.findViewById(R.id.native_ad_view));
            this.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
            this.findViewById(R.id.include).setVisibility(View.VISIBLE);
        }
		else 
		{
            final AdLoader adLoader = new AdLoader.Builder(this.getContext(), this.getContext().getString(R.string.native_unit_id)).forNativeAd(new CloseAppAdListener(this)).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
	
    /**
     * Callbacks to the dialog's owner. confirmClose raises onDontAskAgain when the checkbox is
     * ticked.
     */
    public interface OnCloseAppDialogListener
	{
        void onConfirm();
        
        void onDontAskAgain();
    }
}
