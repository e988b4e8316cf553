// Stand-in for AppLovin MAX (com.applovin:applovin-sdk), not the real SDK.
package com.applovin.sdk;

/** Handed to the initialisation listener; the app reads nothing from it. */
public interface AppLovinSdkConfiguration {
}
