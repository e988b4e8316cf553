// Stand-in for AppMetrica (io.appmetrica.analytics:analytics), not the real SDK.
package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Takes the events the app reports and only logs them; nothing is buffered or sent. */
public final class AppMetrica {
    private static final String TAG = "AppMetrica";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.d(TAG, "activate");
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "enableActivityAutoTracking");
    }

    public static void reportEvent(String eventName) {
        Log.d(TAG, "reportEvent " + eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.d(TAG, "reportEvent " + eventName + " " + jsonValue);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, "reportEvent " + eventName + " " + attributes);
    }

    /**
     * Only logs; AppMetrica sends buffered events to its server.
     */
    public static void sendEventsBuffer() {
        Log.d(TAG, "sendEventsBuffer");
    }
}
