// Stand-in for the User Messaging Platform: the consent information and its forms. A form that is
// shown is dismissed with consent given (logged as "Consent form shown/dismissed"); the dismissed
// listener is told on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";
    private static ConsentInformation sConsentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null) {
            sConsentInformation = new ConsentInformation();
        }
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        post(new Runnable() {
            @Override
            public void run() {
                if (info.isFormRequired()) {
                    showForm(info);
                }
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        post(new Runnable() {
            @Override
            public void run() {
                if (info.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
                    return;
                }
                showForm(info);
                listener.onConsentFormDismissed(null);
            }
        });
    }

    /**
     * No user choice is asked for: consent is recorded at once, so canRequestAds turns true even
     * where consent is required, whereas the real form can end with consent refused.
     */
    private static void showForm(ConsentInformation info) {
        Log.i(TAG, "Consent form shown");
        info.giveConsent();
        Log.i(TAG, "Consent form dismissed: consent given");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
