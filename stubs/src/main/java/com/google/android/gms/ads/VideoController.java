// Stand-in for Google Mobile Ads' VideoController: a native ad's video, with its lifecycle
// callbacks.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks mCallbacks;

    /**
     * These callbacks are never called here; the SDK reports video events to them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
