// Stand-in for Firebase Performance's Trace: logs its start, and at its stop its duration and
// attributes (tag "FirebasePerformance").
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private static final String TAG = "FirebasePerformance";
    private final String mName;
    private final Map<String, String> mAttributes = new TreeMap<String, String>();
    private long mStartTime = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "Trace '" + mName + "' started");
    }

    public void putAttribute(String attribute, String value) {
        synchronized (mAttributes) {
            mAttributes.put(attribute, value);
        }
    }

    public void stop() {
        if (mStartTime < 0) {
            Log.w(TAG, "Trace '" + mName + "' stopped before it started");
            return;
        }
        synchronized (mAttributes) {
            Log.d(TAG, "Trace '" + mName + "' stopped after " + (SystemClock.elapsedRealtime() - mStartTime)
                    + " ms " + mAttributes);
        }
        // Clearing the start lets this trace be started and stopped again, which Firebase
        // Performance refuses for a trace that has already stopped.
        mStartTime = -1;
    }
}
