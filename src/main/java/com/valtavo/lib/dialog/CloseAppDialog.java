package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.util.NativeAdsHelper;

import vpn.turkey.R;

/**
 * Dialog asking to confirm leaving the app or disconnecting, shown with a native ad area.
 */
public class CloseAppDialog extends Dialog
{
    public final Boolean bottomAligned;
    public final Boolean exitApp;
    public final NativeAd nativeAd;
    public final OnCloseAppDialogListener listener;
    public static final int DEFAULT_VALUE=0;
	
    public CloseAppDialog(final Context context, final Boolean bottomAligned, final Boolean exitApp, final NativeAd nativeAd, final OnCloseAppDialogListener listener)
	{
        super(context);
        this.bottomAligned = bottomAligned;
        this.exitApp = exitApp;
        this.nativeAd = nativeAd;
        this.listener = listener;
    }
	
    /**
     * "Don't ask again" is reported only when the box is ticked, and before the dismiss. onConfirm
     * is not called here.
     */
    public final void confirmClose()
	{
        if (((CheckBox)this.findViewById(R.id.checkBox)).isChecked()) {
            this.listener.onDontAskAgain();
        }
        this.dismiss();
    }
	
    /**
     * Every dismiss path clears the static App.closeAppDialog, so the static field never keeps a
     * dismissed dialog.
     */
    @Override
    public final void dismiss()
	{
        super.dismiss();
        App.closeAppDialog = null;
    }
	
    @Override
    public final void onCreate(final Bundle bundle)
	{
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_close_app);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; color 0 below is fully
        // transparent.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(DEFAULT_VALUE));
        // Gravity 80 is BOTTOM and 17 is CENTER.
        if (this.bottomAligned) {
            this.getWindow().getAttributes().gravity = 80;
        }
        else {
            this.getWindow().getAttributes().gravity = 17;
        }
        ((TextView)this.findViewById(R.id.dialogTitle)).setText((CharSequence)(this.exitApp?String.format(this.getContext().getString(R.string.exit_app), new Object[] { this.getContext().getString(R.string.app_name) }):(this.getContext().getString(R.string.disconnect) + "?")));
        // The index 0, 1 or 2 tells the shared listener which of yes, no or dismiss was pressed.
        this.findViewById(R.id.buttonYes).setOnClickListener(new CloseAppClickListener(CloseAppDialog.this, 0));
        this.findViewById(R.id.buttonNo).setOnClickListener(new CloseAppClickListener(CloseAppDialog.this, 1));
        this.findViewById(R.id.btnDismiss).setOnClickListener(new CloseAppClickListener(CloseAppDialog.this, 2));
        final ShimmerFrameLayout shimmerFrameLayout = this.findViewById(R.id.shimmer_view_container);
        // Start the shimmer animation unless it is already running
        shimmerFrameLayout.startShimmer();
        this.setCancelable(true);
		
        if (this.bottomAligned) {
            // 0 equals View.VISIBLE and 8 equals View.GONE. Bottom-aligned mode shows the checkbox
            // and hides the ads container.
            this.findViewById(R.id.checkBox).setVisibility(DEFAULT_VALUE);
            this.findViewById(R.id.adsContainer).setVisibility(8);
        }
		
        // A preloaded ad is shown at once in place of the shimmer placeholder. Otherwise a new ad
        // is requested, with video starting muted.
        if (this.nativeAd != null) {
            NativeAdsHelper.populateNativeAdView(this.nativeAd, (NativeAdView)this.findViewById(R.id.native_ad_view));
            this.findViewById(R.id.shimmer_view_container).setVisibility(8);
            this.findViewById(R.id.include).setVisibility(DEFAULT_VALUE);
        }
		else 
		{
            final AdLoader build = new AdLoader.Builder(this.getContext(), this.getContext().getString(R.string.native_unit_id)).forNativeAd(new CloseAppAdListener(this)).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).build();
            build.loadAd(new AdRequest.Builder().build());
        }
    }
	
    public interface OnCloseAppDialogListener
	{
        void onConfirm();
        
        void onDontAskAgain();
    }
}
