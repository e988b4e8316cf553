// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), not the real SDK.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = () -> android.util.Log.d("UserMessagingPlatform", "reset");

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }
}
