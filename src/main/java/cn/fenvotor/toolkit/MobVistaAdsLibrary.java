/*
 * Wraps the Mobvista SDK offer wall behind static calls. `init` configures the SDK and stores the
 * unit id. `setActivity` supplies the activity that the wall code runs on. `show` then starts the
 * wall and queues a preload, both as UI-thread runnables.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

public class MobVistaAdsLibrary {

	static Activity mActivity;
	static MvWallHandler mvHandler;
	static String mUnitId;
	/**
	 * Call this before `show` or `preloadWall`, since both read `mUnitId`.
	 */
	public static void init(Application app, String mobVistaAppId, String mobVistaApiKey, String unitId){
		mUnitId = unitId;
		MobVistaConstans.INIT_UA_IN = false;
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> map = sdk.getMVConfigurationMap(mobVistaAppId,mobVistaApiKey);
		sdk.init(map,app);
	}
	
	public static void setActivity(Activity _activity){
		mActivity = _activity;
	}
	
	public static void show(){
		openWall();
	}
	
	/**
	 * If `setActivity` was never called, the null `mActivity` throws here, and the catch logs it.
	 */
	public static void preloadWall(){
		try{
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
					Map<String, Object> properties = new HashMap<>();
					properties.put("layout_type", 3);
					properties.put("unit_id", mUnitId);
					sdk.preload(properties);
				}
			});
		}catch (Exception e) {
			Log.e("MVActivity", "", e);
		}
	}
	
	private static void openWall(){
		try{
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					Map<String, Object> properties = MvWallHandler.getWallProperties(mUnitId);
					MvWallHandler mvHandler = new MvWallHandler(properties, mActivity);
					mvHandler.startWall();
				}
			});
			// This is posted after the wall runnable, so the next wall is preloaded only after
			// this one has started.
			preloadWall();
		}catch (Exception e) {
			Log.e("MVActivity", "", e);
		}
	}
	

}
