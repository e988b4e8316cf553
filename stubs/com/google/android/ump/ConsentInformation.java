// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), not the real SDK.
package com.google.android.ump;

/** The consent state; the stand-in keeps none, so reset only logs. */
public interface ConsentInformation {
    void reset();
}
