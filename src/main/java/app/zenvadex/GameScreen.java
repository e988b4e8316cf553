/*
 * Contract for an ad source: setup through init with an activity, reward listener and settings,
 * then loading, readiness checks and showing interstitial or rewarded ads, plus mute, volume and
 * consent controls.
 */
package app.zenvadex;

import android.app.Activity;
import android.content.Context;

public interface GameScreen {
    void loadAd();

    void setMuted(boolean muted);

    void setHasUserConsent(boolean consent, Context context);

    void setVolume(float volume);

    boolean isAdReady();

    void showInterstitial(Activity activity);

    void showRewarded(Activity activity);

    void init(Activity activity, AdsManager.AdsListener rewardListener, PrefsGameSettings prefs);
}
