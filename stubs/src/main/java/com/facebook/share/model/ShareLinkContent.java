// Stand-in for the Facebook share SDK's ShareLinkContent: a link with its title, description and
// image.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, this stub extends no ShareContent base, so it has no hashtag, place,
 * people or ref fields, only these four values.
 */
public final class ShareLinkContent {
    private final String mContentTitle;
    private final Uri mContentUrl;
    private final Uri mImageUrl;
    private final String mContentDescription;

    private ShareLinkContent(Builder builder) {
        mContentTitle = builder.mContentTitle;
        mContentUrl = builder.mContentUrl;
        mImageUrl = builder.mImageUrl;
        mContentDescription = builder.mContentDescription;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public static final class Builder {
        private String mContentTitle;
        private Uri mContentUrl;
        private Uri mImageUrl;
        private String mContentDescription;

        public Builder setContentTitle(String title) {
            mContentTitle = title;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            mContentUrl = url;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            mImageUrl = url;
            return this;
        }

        public Builder setContentDescription(String description) {
            mContentDescription = description;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
