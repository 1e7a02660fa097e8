// Stand-in for the Facebook share SDK's AppInviteContent: the app link and preview image of an
// invite.
package com.facebook.share.model;

/**
 * Unlike the SDK's AppInviteContent, this stub has no promotion code, promotion text or
 * destination.
 */
public final class AppInviteContent {
    private final String mApplinkUrl;
    private final String mPreviewImageUrl;

    private AppInviteContent(Builder builder) {
        mApplinkUrl = builder.mApplinkUrl;
        mPreviewImageUrl = builder.mPreviewImageUrl;
    }

    public String getApplinkUrl() {
        return mApplinkUrl;
    }

    public String getPreviewImageUrl() {
        return mPreviewImageUrl;
    }

    public static final class Builder {
        private String mApplinkUrl;
        private String mPreviewImageUrl;

        public Builder setApplinkUrl(String url) {
            mApplinkUrl = url;
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            mPreviewImageUrl = url;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
