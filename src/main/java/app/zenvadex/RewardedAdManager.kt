/*
 * Wraps one AppLovin MAX rewarded ad behind the GameScreen interface. init starts the SDK once,
 * and only its completion callback creates the ad and attaches adListener. Until that callback
 * runs, rewardedAd is null, so loadAd and showRewarded do nothing and isAdReady reports false. The
 * loading flag is set whenever a load is requested and cleared on load success or failure, so
 * loadAd never stacks requests. After an ad is hidden or fails to display, the listener requests
 * the next one itself, and a granted reward is passed to the stored AdsListener.
 */
package app.zenvadex

import logging.Logger
import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsHub
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk

class RewardedAdManager(private val context: Context, private val analytics: AnalyticsHub) :
    GameScreen {
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * True between a load request and its onAdLoaded or onAdLoadFailed callback.
     */
    private var loading: Boolean = false
    private var listener: AdsManager.AdsListener? = null
    private var initialized: Boolean = false

    private val adListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            loading = false
            Logger.log("APPLOVING AD LOADED")
        }

        override fun onAdDisplayed(ad: MaxAd) {
            analytics.onEvent("ApplovinAdDisplayed")
        }

        // Preloads the next ad as soon as one closes, so a later showRewarded can find it ready.
        override fun onAdHidden(ad: MaxAd) {
            rewardedAd?.let {
                it.loadAd()
                loading = true
            }
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            loading = false
            Logger.log(error.message)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            rewardedAd?.let {
                it.loadAd()
                loading = true
            }
            Logger.log(error.message)
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            Logger.log("APPLOVING onUserRewarded")
            // The amount in MaxReward is not passed on; the listener always receives 0.
            listener?.onRewardGranted(0)
        }
    }

    override fun setVolume(volume: Float) {

    }

    /**
     * Requests a load only when none is pending, the ad exists and no ad is already loaded.
     */
    override fun loadAd() {
        if (!loading) {
            val ad = rewardedAd
            if (ad != null && !ad.isReady) {
                ad.loadAd()
                loading = true
            }
        }
    }

    override fun isAdReady(): Boolean {
        return rewardedAd?.isReady == true
    }

    override fun setMuted(muted: Boolean) {
        AppLovinSdk.getInstance(context).settings.isMuted = muted
    }

    override fun setHasUserConsent(consent: Boolean, context: Context) {
        AppLovinPrivacySettings.setHasUserConsent(consent, context)
    }

    override fun showRewarded(activity: Activity) {
        val ad = rewardedAd
        if (ad != null && ad.isReady)
            ad.showAd(activity)
    }

    override fun init(
        activity: Activity,
        baseListener: AdsManager.AdsListener,
        prefs: PrefsGameSettings
    ) {
        // The listener is replaced on every call, even when the SDK is already initialized.
        this.listener = baseListener
        if (!initialized) {
            val sdk = AppLovinSdk.getInstance(activity)
            sdk.setMediationProvider("max")
            AppLovinSdk.initializeSdk(activity) { config ->
                initialized = true
                // Starts the SDK muted when sound is off in settings; setMuted can change it
                // later.
                if (!prefs.isSound()) {
                    sdk.settings.isMuted = true
                }
                rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", activity)
                rewardedAd!!.setListener(adListener)

            }
        }
    }

    override fun showInterstitial(activity: Activity) {

    }
}
