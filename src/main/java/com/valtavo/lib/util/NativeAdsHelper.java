/*
 * Fills a Google Mobile Ads NativeAdView from a NativeAd and chooses one of two layout variants by
 * the media's width-to-height ratio, which populateNativeAdView reads from the media content. It
 * then shows one media container, hides the other, registers that
 * container's views as the ad's asset views, and posts a NativeMediaResizer or
 * NativeCardMediaResizer to size the media later. Next it copies each optional asset into its
 * view, hiding views whose asset is missing. Finally it binds the ad to the view and attaches
 * video lifecycle callbacks when the media content holds a VideoController.
 */
package com.valtavo.lib.util;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import vpn.turkey.R;

public class NativeAdsHelper {

    /**
     * adView must come from a layout that contains every id looked up below, because only the star
     * rating view is type-checked and a missing id throws NullPointerException. All calls touch
     * views, so this must run on the UI thread.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The media aspect ratio of the native ad; 0 when it is unknown.
        float mediaAspectRatio = nativeAd.getMediaContent() == null ? 0 : nativeAd.getMediaContent().getAspectRatio();


        // Apply the media aspect ratio to the ad and layout it.

        float densityScale = adView.getContext().getResources().getDisplayMetrics().density;
        // Orientation is read here but only used later, to shorten the body text in landscape.
        int currentOrientation = adView.getContext().getResources().getConfiguration().orientation;
        boolean isLandscapeMode = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;

        // Media wider than tall (above 1.0) and an unknown ratio of 0 use container 1; for
        // example, 1.78 goes here, while 1.0 or 0.75 go to container 2.
        boolean isFullMedia = mediaAspectRatio > 1.0F || mediaAspectRatio == 0;
        MediaView mediaView;
        if (isFullMedia) {
            adView.findViewById(R.id.mediaContainer1).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.mediaContainer2).setVisibility(View.GONE);
            mediaView = adView.findViewById(R.id.mediaView1);

            adView.setHeadlineView(adView.findViewById(R.id.primary1));
            adView.setBodyView(adView.findViewById(R.id.body));
            adView.setCallToActionView(adView.findViewById(R.id.actionButton));
            adView.setIconView(adView.findViewById(R.id.icon1));
            adView.setPriceView(adView.findViewById(R.id.price));
            adView.setStarRatingView(adView.findViewById(R.id.rating_bar1));
            adView.setStoreView(adView.findViewById(R.id.store));
            adView.setAdvertiserView(adView.findViewById(R.id.advertiser));

            // No resizer is posted for an unknown ratio because both resizers divide the view
            // width by it, so the media keeps its current layout size. post queues the resize to
            // run later on the UI thread, after this method returns, so the resizer reads the
            // view's width at that time.
            if (mediaAspectRatio != 0) {
                mediaView.post(new NativeMediaResizer(mediaView,
                                mediaAspectRatio,
                                densityScale,
                                adView)
                );
            }
        } else // Portrait or square media uses the second container.
        {
            // Exactly one container is visible. Headline, icon and rating come from that
            // container, while body, call-to-action, price, store and advertiser are the same
            // views in both branches.
            adView.findViewById(R.id.mediaContainer1).setVisibility(View.GONE);
            adView.findViewById(R.id.mediaContainer2).setVisibility(View.VISIBLE);
            mediaView = adView.findViewById(R.id.mediaView2);

            adView.setHeadlineView(adView.findViewById(R.id.primary2));
            adView.setBodyView(adView.findViewById(R.id.body));
            adView.setCallToActionView(adView.findViewById(R.id.actionButton));
            adView.setIconView(adView.findViewById(R.id.icon2));
            adView.setPriceView(adView.findViewById(R.id.price));
            adView.setStarRatingView(adView.findViewById(R.id.rating_bar2));
            adView.setStoreView(adView.findViewById(R.id.store));
            adView.setAdvertiserView(adView.findViewById(R.id.advertiser));

            if (mediaAspectRatio != 0) {
                mediaView.post(new NativeCardMediaResizer(mediaView,
                        mediaAspectRatio,
                        adView)
                );
            }
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getHeadlineView()).setMaxLines(3);

        // CENTER_CROP fills the media view and trims any overflow when the image's ratio differs
        // from the view's.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        // A missing body or call-to-action becomes INVISIBLE, so it keeps its space; the other
        // optional assets use GONE and collapse.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            // In landscape the body is capped at two lines and the linearLayout8 view is hidden;
            // in portrait neither is touched here.
            if (isLandscapeMode) {
                ((TextView) adView.getBodyView()).setMaxLines(2);
                adView.findViewById(R.id.linearLayout8).setVisibility(View.GONE);
            }
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating view is checked with instanceof instead of cast, so a rating id that isn't a
        // RatingBar is hidden and a null view is skipped.
        View starRatingView = adView.getStarRatingView();
        Double starRating = nativeAd.getStarRating();
        if (starRatingView instanceof RatingBar) {
            RatingBar ratingBar = (RatingBar) starRatingView;

            // Set the indicator attribute to true (non-interactive)
            ratingBar.setIsIndicator(true);

            // Ensure the RatingBar is not clickable or focusable
            ratingBar.setClickable(false);
            ratingBar.setFocusable(false);

            // A null rating hides the bar; otherwise the Double is narrowed to float for
            // setRating.
            if (starRating == null) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(starRating.floatValue());
                ratingBar.setVisibility(View.VISIBLE);

            }
        } else if (starRatingView != null) {
            starRatingView.setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad and its media view to the ad view.
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAd);

        // Video callbacks are registered only after binding, and only when the media content has
        // video and a non-null VideoController.
        if (nativeAd.getMediaContent() != null) {
            if (nativeAd.getMediaContent().hasVideoContent()) {
                VideoController videoController = nativeAd.getMediaContent().getVideoController();

                if (videoController != null) {

                    // The VideoController calls methods on this object when events occur in the video lifecycle.
                    videoController.setVideoLifecycleCallbacks(
                            new VideoController.VideoLifecycleCallbacks() {
                                @Override
                                public void onVideoEnd() {
                                    // Video playback has ended; nothing to do.
                                }
                            });
                }
            }
        }
    }
}
