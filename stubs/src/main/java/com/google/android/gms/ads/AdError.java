// Stand-in for Google Mobile Ads' AdError: a code and a message.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // The SDK's string also gives the domain and cause.
        return "{ Code: " + mCode + ", Message: " + mMessage + " }";
    }
}
