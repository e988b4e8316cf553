// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), not the real SDK.
package com.google.firebase.remoteconfig;

/** The fetch settings the app sets; with no server behind the stand-in they change nothing. */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        /**
         * Interval dropped; Firebase keeps it.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
