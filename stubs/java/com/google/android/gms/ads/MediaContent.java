/* Stand-in for Google Mobile Ads (see AdLoader): an ad's image or video. */
package com.google.android.gms.ads;

public interface MediaContent {

    float getAspectRatio();

    boolean hasVideoContent();

    VideoController getVideoController();
}
