/*
 * Holds the Firebase Remote Config singleton in a static field and wraps it in typed static
 * getters. init must run first: it takes the instance, applies default settings and loads defaults
 * from the remote_config_defaults XML resource. fetch then registers a real-time update listener
 * and runs one fetch-and-activate. Before init, or if getInstance failed, every getter returns 0,
 * an empty string or false.
 */
package cn.fenvotor.toolkit;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brasavia.PianoWhiteGo.R;

public class RemoteConfigLibrary {

    static final String TAG = "Hello RemoteConfig";

    /**
     * Null until init obtains the instance; it stays set even if a later step in init throws.
     */
    @SuppressLint("StaticFieldLeak")
    static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * After init a missing key falls back to the XML defaults, and then to the library's static
     * default.
     */
    public static double getDouble(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getDouble(key);
        }
        return 0;
    }

    /**
     * Each call logs the key and its value under TAG.
     */
    public static long getLong(String key) {
        if (mFirebaseRemoteConfig != null) {
            FenvoTorLog.i(TAG, key+": "+mFirebaseRemoteConfig.getLong(key));
            return mFirebaseRemoteConfig.getLong(key);
        }
        return 0;
    }

    public static String getString(String key) {
        if (mFirebaseRemoteConfig != null) {
            FenvoTorLog.i(TAG, key+": "+mFirebaseRemoteConfig.getString(key));
            return mFirebaseRemoteConfig.getString(key);
        }
        return "";
    }

    public static boolean getBoolean(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean(key);
        }
        return false;
    }

    public static void init(Context context) {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The XML defaults answer the getters until a fetch activates remote values.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        } catch (Exception e) {
            FenvoTorLog.e(TAG, "Fail to Init!");
        }
    }

    /**
     * Returns at once before init. Each call registers one more update listener, so the listeners
     * build up across calls.
     */
    public static void fetch() {
        try {
            if(mFirebaseRemoteConfig == null) {
                return;
            }
            mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                    FenvoTorLog.d(TAG, "Updated keys: " + configUpdate.getUpdatedKeys());
                    // Real-time updates arrive fetched but not active; activate makes them visible
                    // to the getters.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                FenvoTorLog.d(TAG,"Config update params updated: " + task.getResult());
                            }
                        }
                    });
                }

                @Override
                public void onError(@NonNull FirebaseRemoteConfigException error) {
                    FenvoTorLog.e(TAG, "Config update error with code: " + error.getCode());
                }
            });
            // Fetched values are activated at once; the result is only logged, and a failure
            // leaves the previous values in place.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        FenvoTorLog.i(TAG, "Fetch Succeed !");
                    } else {
                        FenvoTorLog.i(TAG, "Fetch Failed!");
                    }
                }
            });
        } catch (Exception | Error e) {
            FenvoTorLog.e(TAG, "Fail to fetch!");
        }
    }
}
