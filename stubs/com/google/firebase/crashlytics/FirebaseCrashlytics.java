// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not the real SDK.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Takes log lines and non-fatal exceptions and only writes them to the local log. */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }
}
