// Stand-in for Google Play services' GoogleApiClient, for the games API. There is one player on
// the device, signed out until the sign-in screen that a failed connection's resolution starts
// comes back OK (the screen reports its outcome through the ResultReceiver it carries); from then
// on connecting succeeds. Connection outcomes come on the main looper.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static final String EXTRA_RESULT_RECEIVER = "android.intent.extra.RESULT_RECEIVER";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * A second call replaces the earlier callbacks in this stub, while the library's builder
         * keeps every listener that is added.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        /**
         * The Api is ignored in this stub, and build never checks that one was added, unlike the
         * library's builder, which refuses to build without an API.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences mAccount;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnecting = false;
    private boolean mConnected = false;

    private final Runnable mConnection = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            if (mAccount.getBoolean("signedIn", false)) {
                mConnected = true;
                if (mCallbacks != null) {
                    mCallbacks.onConnected(null);
                }
            } else if (mFailedListener != null) {
                mFailedListener.onConnectionFailed(
                        new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signInScreen()));
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        mAccount = builder.mContext.getSharedPreferences("com.google.android.gms.games", Context.MODE_PRIVATE);
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public void connect() {
        if (!mConnected && !mConnecting) {
            mConnecting = true;
            mHandler.post(mConnection);
        }
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnection);
        mConnecting = false;
        mConnected = false;
    }

    /** The sign-in screen: coming back OK signs the player in. */
    private Intent signInScreen() {
        Intent screen = new Intent("com.google.android.gms.games.SIGN_IN");
        screen.putExtra(EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    mAccount.edit().putBoolean("signedIn", true).apply();
                }
            }

            @Override
            public String toString() {
                return "sign-in outcome";
            }
        });
        return screen;
    }
}
