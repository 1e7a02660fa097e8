// Stand-in for Firebase Remote Config: it serves the defaults set from an XML resource (parsed
// for real); there is no server to fetch from, so a fetch fails and changes nothing, and the
// real-time update stream reports that it cannot connect.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mValues = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the defaultsMap resource: entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlResourceParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlResourceParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        // Entries are added to the values already held and none are cleared,
                        // whereas Remote Config's setDefaultsAsync replaces its whole set of
                        // defaults.
                        synchronized (mValues) {
                            mValues.put(key, value);
                        }
                    }
                    key = null;
                    value = null;
                }
            }
            parser.close();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new FirebaseRemoteConfigException(
                "The client could not reach the Remote Config server.",
                FirebaseRemoteConfigException.Code.UNKNOWN));
    }

    /** Nothing was fetched, so there is nothing new to activate. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(final ConfigUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new FirebaseRemoteConfigException(
                        "The real-time update stream could not connect.",
                        FirebaseRemoteConfigException.Code.CONFIG_UPDATE_STREAM_ERROR));
            }
        });
        // The registration's remove does nothing, unlike Remote Config's, which stops the
        // listener; the one posted error still reaches the listener even if remove is called
        // before it runs.
        return new ConfigUpdateListenerRegistration() {
            @Override
            public void remove() {
            }
        };
    }

    public String getString(String key) {
        synchronized (mValues) {
            String value = mValues.get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        // Remote Config also reads "t" as true, but here only these five spellings count; any
        // other value, a missing key's empty string included, gives false.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("y")
                || value.equals("on");
    }
}
