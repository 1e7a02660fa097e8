// Part of the Google Mobile Ads stand-in (no such class in the SDK): the ad server the stand-in's
// loads talk to. An ad fills when the device is online and the unit id is not empty; an empty id
// fails with ERROR_CODE_INVALID_REQUEST, an offline device with ERROR_CODE_NETWORK_ERROR. Every
// impression earns paidEventValueMicros (USD), which a test may set. Callbacks come on the main
// looper, as the SDK's do.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class StandInAdServer {
    public static volatile long paidEventValueMicros = 1000;

    private StandInAdServer() {
    }

    /** Null when the ad fills, else the load error. */
    public static LoadAdError loadError(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error");
        }
        return null;
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter",
                new AdapterResponseInfo("AdMob Network", "AdMob (default)"));
    }

    /** What one impression earned: estimated (precision 1), in USD micros. */
    public static AdValue impressionValue() {
        return new AdValue(1, "USD", paidEventValueMicros);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
