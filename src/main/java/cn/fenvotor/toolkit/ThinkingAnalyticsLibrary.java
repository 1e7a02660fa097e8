/*
 * Keeps the activity passed to init in a static field and offers static hooks for analytics user
 * properties and events. updateUserLevel and updateAbTest both route through updateUserInfo, under
 * the keys "level" and "ab_test", with the level boxed as an Integer.
 */
package cn.fenvotor.toolkit;

import com.brasavia.PianoWhiteGo.AppActivity;

public class ThinkingAnalyticsLibrary {

    private static AppActivity myAppActivity = null;

    public static void init(AppActivity activity) {
        myAppActivity = activity;
    }

    public static void updateUserInfo(String key, Object value) {
    }

    public static void updateUserLevel(int level) {
        updateUserInfo("level", level);
    }

    public static void updateAbTest(String newVal) {
        updateUserInfo("ab_test", newVal);
    }
    public static void trackEvent4(String eventName, String key, double value) {
    }

    public static void trackEventByName(String  eventName) {
    }

    public static void trackEventByNameAndList(String eventName, String keyList, String valueList) {
    }

    public static void trackFirstEventByNameAndList(String eventName, String keyList, String valueList) {
    }
}
