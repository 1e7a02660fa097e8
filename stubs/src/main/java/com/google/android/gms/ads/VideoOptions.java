// Stand-in for Google Mobile Ads' VideoOptions: how a native ad's video starts.
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean mStartMuted;

    VideoOptions(boolean startMuted) {
        mStartMuted = startMuted;
    }

    public static final class Builder {
        private boolean mStartMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            mStartMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(mStartMuted);
        }
    }
}
