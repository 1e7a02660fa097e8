// Stand-in for the MobVista SDK: init starts it with the app id and key; a preloaded wall fills
// once the SDK is started, the device is online and the unit id is not empty, and it is used up
// when the wall opens. Outcomes are logged (tag "MobVista").
package com.mobvista.msdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MobVistaSDK {
    public static final String TAG = "MobVista";

    private Context mContext;
    private final Set<String> mPreloaded = new HashSet<String>();

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        mContext = context.getApplicationContext();
        Log.i(TAG, "init app " + configuration.get("app_id") + " (UA " + MobVistaConstans.INIT_UA_IN + ")");
    }

    public void preload(Map<String, Object> properties) {
        Object unitId = properties.get("unit_id");
        if (mContext == null) {
            Log.e(TAG, "preload failed: the SDK is not initialized");
        } else if (unitId == null || "".equals(unitId)) {
            Log.e(TAG, "preload failed: invalid request, no unit id");
        } else if (!isOnline()) {
            Log.e(TAG, "preload failed: network error");
        } else {
            mPreloaded.add(unitId.toString());
            Log.i(TAG, "wall preloaded for unit " + unitId);
        }
    }

    public boolean isStarted() {
        return mContext != null;
    }

    /** Returns whether a preloaded wall was ready for the unit, and uses it up. */
    public boolean takePreloaded(String unitId) {
        return mPreloaded.remove(unitId);
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
