// Stand-in for the User Messaging Platform's ConsentRequestParameters.
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * The under-age tag is kept, but requestConsentInfoUpdate never reads the parameters, so it
     * changes nothing here.
     */
    private final boolean mTagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        mTagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean mTagForUnderAgeOfConsent = false;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            mTagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mTagForUnderAgeOfConsent);
        }
    }
}
