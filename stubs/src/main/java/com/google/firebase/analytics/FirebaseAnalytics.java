// Stand-in for Firebase Analytics: each event is written to the log with its parameters
// (tag "FA"), as the SDK's debug view shows it, instead of being sent to a server.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    public static final String TAG = "FA";

    public static final class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String LEVEL = "level";
    }

    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Names go unchecked here; the real SDK drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.i(TAG, "Logging event: " + name + " " + sorted);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "Setting current screen to: " + screenName);
    }
}
