// Stand-in for AppLovin MAX (com.applovin:applovin-sdk), not the real SDK.
package com.applovin.mediation;

/** The reward passed to onUserRewarded; the app reads nothing from it. */
public interface MaxReward {
}
