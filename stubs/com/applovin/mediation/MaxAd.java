// Stand-in for AppLovin MAX (com.applovin:applovin-sdk), not the real SDK.
package com.applovin.mediation;

/** The ad passed to the listener callbacks; the app reads nothing from it. */
public interface MaxAd {
}
