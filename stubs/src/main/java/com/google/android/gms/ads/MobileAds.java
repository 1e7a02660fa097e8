// Stand-in for Google Mobile Ads' MobileAds: starting the SDK. The one adapter, the SDK's own, is
// ready at once; the listener is told on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus status = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Ready";
            }
        };
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap() {
                        // Only the SDK's own adapter is listed; the SDK lists the mediation
                        // adapters too.
                        return Collections.singletonMap("com.google.android.gms.ads.MobileAds", status);
                    }
                });
            }
        });
    }
}
