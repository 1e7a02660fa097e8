// Stand-in for Firebase Performance Monitoring: traces are written to the log (tag
// "FirebasePerformance") instead of being sent to a server.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance sInstance;

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
