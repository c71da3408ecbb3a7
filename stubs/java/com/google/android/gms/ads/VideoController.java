/* Stand-in for Google Mobile Ads (see AdLoader): playback of an ad's video. */
package com.google.android.gms.ads;

public class VideoController {

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
