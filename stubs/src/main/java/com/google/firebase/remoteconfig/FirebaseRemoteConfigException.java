// Stand-in for Firebase Remote Config's error, with its code.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {

    public enum Code {
        UNKNOWN,
        CONFIG_UPDATE_STREAM_ERROR
    }

    private final Code mCode;

    public FirebaseRemoteConfigException(String message, Code code) {
        super(message);
        mCode = code;
    }

    public Code getCode() {
        return mCode;
    }
}
