// Stand-in for the legacy Google Consent SDK (com.google.android.ads.consent:consent-library), not the real SDK.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
