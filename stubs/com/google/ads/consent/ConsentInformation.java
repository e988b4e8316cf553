// Stand-in for the legacy Google Consent SDK (com.google.android.ads.consent:consent-library), not the real SDK.
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

/** Takes the consent status the app sets and only logs it. */
public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        Log.d("ConsentInformation", "setConsentStatus " + status);
    }
}
