/*
 * Forwards game events to Firebase Analytics. init must run first: it stores the activity and the
 * Firebase instance in static fields that every method shares. Each event method returns without
 * logging until init has run. Otherwise it posts a Runnable to the activity's UI thread, which
 * builds a Bundle and calls logEvent. The methods differ only in how they turn their arguments
 * into Bundle parameters.
 */
package cn.fenvotor.toolkit;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasavia.PianoWhiteGo.AppActivity;

public class FirebaseAnalyticsLibrary {
    static AppActivity mActivity = null;
    static FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Parameter keys used by trackEventTaichiAc30; init sets them back to these same values.
     */
    static String valueStr = "value";
    static String currencyStr = "currency";

    public static void init(AppActivity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        valueStr = "value";
        currencyStr = "currency";
    }

    public static void trackEvent(final String eventName){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Every event sent this way carries the same fixed ITEM_ID of "1", whatever the
                // event name.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                mFirebaseAnalytics.logEvent(eventName, bundle);
            }
        });
    }

    public static void trackEvent2(final String eventName, final String key, final String value){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                mFirebaseAnalytics.logEvent(eventName, bundle);
            }
        });
    }

    /**
     * Keys and values are paired by position after splitting on ";", and pairing stops at the
     * shorter list. For example, keyList "a;b;c" with valueList "1;2" logs a=1 and b=2, and c is
     * dropped. String.split also drops trailing empty parts, so "a;" yields only "a".
     */
    public static void trackEvent3(final String eventName, final String keyList, final String valueList){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] keyArray = keyList.split(";");
                String[] valueArray = valueList.split(";");

                Bundle bundle = new Bundle();
                for (int i = 0; i < keyArray.length && i < valueArray.length; i++){
                    bundle.putString(keyArray[i], valueArray[i]);
                }

                mFirebaseAnalytics.logEvent(eventName, bundle);
                FenvoTorLog.e("Hello Firebase", "trackEvent3");
            }
        });
    }

    public static void trackEvent4(final String eventName, final String key, final double value){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The value is stored as a double, not a string, so it stays numeric in the
                // Bundle.
                bundle.putDouble(key, value);
                mFirebaseAnalytics.logEvent(eventName, bundle);
                FenvoTorLog.e("Hello Firebase", "trackEvent4");
            }
        });
    }

    /**
     * The caller's Bundle is passed to logEvent on the UI thread, so it should not be changed
     * after this call.
     */
    public static void trackEventBundle(final String eventName, final Bundle bundle){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.logEvent(eventName, bundle);
                FenvoTorLog.e("Hello Firebase", "trackEventBundle");
            }
        });
    }

    /**
     * Logs the fixed event "Total_Ads_Revenue_001" with the currency always "USD" and the given
     * amount under the value key.
     */
    public static void trackEventTaichiAc30(final double value){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(currencyStr, "USD");
                bundle.putDouble(valueStr, value);

                mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle);
                FenvoTorLog.e("Hello Firebase", "trackEventTaichiAc25");
            }
        });
    }

    public static void trackLevelUp(final int level){
        if (mFirebaseAnalytics == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Uses Firebase's predefined LEVEL_UP event and LEVEL parameter rather than custom
                // names.
                bundle.putInt(FirebaseAnalytics.Param.LEVEL, level);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
            }
        });
    }

    /**
     * Reports the current screen against the stored activity, passing null so no screen class
     * override is given.
     */
    public static void trackScreen(final String screenName){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setCurrentScreen(mActivity, screenName, null);
            }
        });
    }
}
