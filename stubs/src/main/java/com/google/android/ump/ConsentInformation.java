// Stand-in for the User Messaging Platform's ConsentInformation: the app's consent state. An
// update always succeeds: consent (and a privacy options entry point) is required where the
// device's country is in the EEA or the UK, and not elsewhere. Nothing is obtained until a form
// is dismissed with consent given. Listeners are told on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {
    private static final Set<String> CONSENT_REGIONS = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB"));

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    private boolean mUpdated = false;
    private boolean mConsentRequired = false;
    /**
     * Kept in memory only; the real SDK stores consent across launches.
     */
    private boolean mConsentGiven = false;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Decided from the locale's country here, not by a server lookup.
        final boolean required = CONSENT_REGIONS.contains(Locale.getDefault().getCountry().toUpperCase());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mUpdated = true;
                mConsentRequired = required;
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return mUpdated && (!mConsentRequired || mConsentGiven);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!mUpdated) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return mConsentRequired ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    boolean isFormRequired() {
        return mUpdated && mConsentRequired && !mConsentGiven;
    }

    void giveConsent() {
        mConsentGiven = true;
    }
}
