// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads), not the real SDK.
package com.google.android.gms.ads.initialization;

/** The status handed to the initialisation listener; the app only logs it. */
public interface InitializationStatus {
}
