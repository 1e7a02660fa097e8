// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect,
// with the screen that resolves it (the sign-in screen) when there is one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    /**
     * The real ConnectionResult gives this code as 4, not 1.
     */
    public static final int SIGN_IN_REQUIRED = 1;

    private final int mErrorCode;
    private final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mErrorCode != SUCCESS && mResolution != null;
    }

    /** Starts the resolving screen; its result comes to the activity under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startActivityForResult(mResolution, requestCode);
        }
    }
}
