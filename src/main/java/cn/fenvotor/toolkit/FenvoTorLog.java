/*
 * Gives the toolkit one place to log: each static method hands its tag, message and, for the
 * three-argument e, a throwable straight to the android.util.Log call of the same level.
 */
package cn.fenvotor.toolkit;

import android.util.Log;

/**
 * The toolkit's log, written to android.util.Log under the caller's tag.
 */
public class FenvoTorLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
