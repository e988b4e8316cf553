// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads), not the real SDK.
package com.google.android.gms.ads.rewarded;

/** The reward handed to OnUserEarnedRewardListener; the app reads nothing from it. */
public interface RewardItem {
}
