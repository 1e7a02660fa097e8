// Stand-in for Firebase Remote Config's listener registration.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
