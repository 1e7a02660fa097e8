/*
 * Wraps a Google Play Games client built over the given activity, connecting in onStart and
 * disconnecting in onStop. When a connection fails, it either reports false to the one registered
 * listener or, if connectForcely has set the resolution flag and the failure is resolvable, starts
 * the sign-in screen under RC_SIGN_IN. The host activity must forward its onActivityResult here,
 * so that a successful sign-in reconnects the client and a cancelled one reports false. A
 * successful connection reports true to the listener.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.brasavia.PianoWhiteGo.AppActivity;

public class GameAPIConnect {

    /**
     * Request code for the sign-in resolution screen; onActivityResult matches on it to tell
     * sign-in results from other activity results.
     */
    private static final int RC_SIGN_IN = 1000;

    /**
     * Receives true from the connected callback and false from a failed connection, a failed
     * resolution launch or a cancelled sign-in.
     */
    public interface OnGameAPIConnectedListener {
        void onConnected(boolean success);
    }

    private GoogleApiClient mGoogleApiClient = null;

    private AppActivity mActivity = null;

    /**
     * Gate for showing sign-in UI: set by connectForcely, cleared when sign-in is cancelled or
     * when any other request code comes back to onActivityResult.
     */
    private boolean mIsGameResolutionApplyed = false;

    private OnGameAPIConnectedListener mGameAPIConnectListener = null;

    public GameAPIConnect(AppActivity activity) {
        mActivity = activity;
        // Callbacks are registered at build time, but no connection starts until onStart or
        // connectForcely calls connect().
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(mCallbacks)
                .addOnConnectionFailedListener(mFailListener)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    /**
     * The flag must be set before connecting, because onConnectionFailed reads it to decide
     * between showing sign-in and reporting false.
     */
    public void connectForcely() {
        mIsGameResolutionApplyed = true;
        this.onStart();
    }

    public boolean isConnected() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient.isConnected();
        }
        return false;
    }

    public boolean isGooglePlayServicesAvailable() {
        if (mActivity == null) {
            return false;
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Checks only that an active network exists and is available, not that it reaches the
     * internet; a null active network or any exception gives false.
     */
    public boolean isNetworkConnected() {
        if (null != mActivity) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Meant to be called from the activity's own onActivityResult. After a successful sign-in it
     * reconnects, unless an attempt is already in progress, so the connected callback can fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == RC_SIGN_IN) {
                if (resultCode == Activity.RESULT_OK) {
                    if (!mGoogleApiClient.isConnecting()) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    // Canceled, or any sign-in failure code: the listener hears false.
                    mIsGameResolutionApplyed = false;
                    if (mGameAPIConnectListener != null) {
                        mGameAPIConnectListener.onConnected(false);
                    }
                }
            } else {
                // Any other request code clears the flag too, e.g. REQUEST_LEADERBOARD (2001)
                // returning from a leaderboard screen. A later failure then reports false instead
                // of showing sign-in until connectForcely is called again.
                mIsGameResolutionApplyed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GoogleApiClient.ConnectionCallbacks mCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            FenvoTorLog.d("Game Service", "Game service Connected!");
            if (mGameAPIConnectListener != null) {
                mGameAPIConnectListener.onConnected(true);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            FenvoTorLog.d("Game Service", "game service connection Suspended: " + i);
            // Reconnects at once on suspension; the listener is not told about the suspension.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mFailListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            FenvoTorLog.d("Game Service", "onConnectionFailed");
            // Sign-in UI appears only when both the flag is set and the result can be resolved;
            // every other failure reports false straight away.
            if (mIsGameResolutionApplyed && connectionResult.hasResolution()) {
                try {
                    // The outcome arrives later through onActivityResult with RC_SIGN_IN.
                    connectionResult.startResolutionForResult(mActivity, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    if (mGameAPIConnectListener != null) {
                        mGameAPIConnectListener.onConnected(false);
                    }
                }
            } else {
                if (mGameAPIConnectListener != null) {
                    mGameAPIConnectListener.onConnected(false);
                }
            }
        }
    };

    public void onStart() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects when connected or still connecting; onStart connects again.
     */
    public void onStop() {
        // The client is built in the constructor and never set to null, so the null check only
        // guards against a failed construction.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Reports whether a sign-in resolution is currently allowed.
     */
    public boolean getIsConnectForcely() {
        return mIsGameResolutionApplyed;
    }

    /**
     * Holds a single listener, so a new one replaces the old; passing null stops notifications.
     */
    public void setOnGameServiceConnectedListener(OnGameAPIConnectedListener listener) {
        mGameAPIConnectListener = listener;
    }
}
