// Stand-in for Google Play services' GoogleApiAvailability. The stand-in services are built into
// the app, so they are present wherever the app runs.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; the real check can fail.
        return ConnectionResult.SUCCESS;
    }
}
