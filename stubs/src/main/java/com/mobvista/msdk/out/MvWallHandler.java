// Stand-in for the MobVista SDK's MvWallHandler: startWall opens the offer wall screen for the
// unit (an activity started; the "preloaded" extra tells whether a preloaded wall was ready, which
// the opening uses up). The wall does not open before the SDK is initialized.
package com.mobvista.msdk.out;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    public static final String ACTION_WALL = "com.mobvista.msdk.WALL";

    private final Map<String, Object> mProperties;
    private final Context mContext;

    public MvWallHandler(Map<String, Object> properties, Context context) {
        mProperties = properties;
        mContext = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        String unitId = String.valueOf(mProperties.get("unit_id"));
        if (!sdk.isStarted()) {
            Log.e(MobVistaSDK.TAG, "wall not opened: the SDK is not initialized");
            return;
        }
        Intent intent = new Intent(ACTION_WALL);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("preloaded", sdk.takePreloaded(unitId));
        mContext.startActivity(intent);
    }
}
