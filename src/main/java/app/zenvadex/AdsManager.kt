/*
 * Manages AdMob rewarded video, rewarded interstitial and interstitial ads, plus a helper object
 * that supplies its own rewarded and interstitial ads. loadAds starts a load for each AdMob format
 * that has no cached ad and no load in flight. Each load callback stores the ad and attaches a
 * full-screen callback that drops it after dismissal or a failed show, then calls loadAds again.
 * The show methods pick a cached ad, record lastAdShownTime and return whether anything was shown.
 * Rewards from AdMob and from the helper both go through grantReward, which notifies the
 * registered AdsListeners and persists a running reward count.
 */
package app.zenvadex

import logging.Logger
import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsHub
import app.billing.RemoteConfigManager
import app.di.AppModule
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlin.math.max

class AdsManager(
    private val context: Context,
    private val analyticsWrapper: AnalyticsHub,
    private val prefs: PrefsGameSettings,
    private val rcManager: RemoteConfigManager
) {

    /**
     * Passed to the helper in init so that helper rewards take the same path as AdMob rewards; the
     * hints argument is not used, as grantReward works out the amount itself.
     */
    private val customListener: AdsListener = object : AdsListener {
        override fun onRewardGranted(hints: Int) {
            grantReward(prefs, rcManager, analyticsWrapper)
        }

        override fun onDismissed() {

        }
    }

    /**
     * A pending reward overrides the remote-config hint amount and is consumed here, so it applies
     * to one reward only.
     */
    private fun grantReward(
        prefs: PrefsGameSettings,
        rcManager: RemoteConfigManager,
        analyticsWrapper: AnalyticsHub
    ) {
        // Example: with videoReward 2 and pendingReward 5, listeners get 5 and the pending value
        // is reset. The next reward with no new pending value gets 2.
        var hintCount = rcManager.videoReward
        if (pendingReward > 0) {
            hintCount = pendingReward
        }

        // listeners is a HashSet, so notification order is not defined and a listener added twice
        // is called once.
        listeners.forEach {
            it.onRewardGranted(hintCount)
        }
        // Reset after notifying so that a later reward falls back to the remote-config amount.
        pendingReward = -1

        // Prefix increment: the stored and reported count already includes this reward, so a first
        // reward on a fresh count of 0 writes 1.
        prefs.setAdRewardCount(++rewardCount)
        analyticsWrapper.onAdReward(rewardCount)
    }

    private var rewardedAd: RewardedAd? = null
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    private var interstitialAd: InterstitialAd? = null
    /**
     * Third ad source, used only as the last fallback in showRewarded and for interstitials on
     * resume; it is loaded on every loadAds call.
     */
    private val adsHelper: GameScreen = AppModule.provideRewardedAdManager(context, analyticsWrapper)

    private var initialized: Boolean = false
    /**
     * Each loading flag blocks a second load of the same format while one is in flight; both load
     * callbacks clear it, on success and on failure.
     */
    private var interstitialLoading: Boolean = false
    private var rewardedInterstitialLoading: Boolean = false
    private var videoLoading: Boolean = false
    private val listeners = HashSet<AdsListener>()
    /**
     * Starts one minute before construction, so elapsed time since the last ad already reads at
     * least 60 seconds before any ad is shown.
     */
    var lastAdShownTime: Long = System.currentTimeMillis() - (60 * 1000)
        private set

    /**
     * Minus one means no pending reward; setPendingReward never stores less than 3, so any positive
     * value is a real override.
     */
    private var pendingReward = -1

    /**
     * Seeded from prefs, then kept in memory and written back on each reward.
     */
    private var rewardCount: Int = prefs.getAdRewardCount()

    /**
     * Safe to call repeatedly: a format is skipped when an ad is cached or a load is running, so
     * extra calls start no duplicate AdMob loads.
     */
    fun loadAds() {
        if (rewardedAd == null && !videoLoading) {
            val adRequest = createAdRequest()

            videoLoading = true
            RewardedAd.load(
                context, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        rewardedAd = ad
                        // Attaching the callback is what makes a shown ad get cleared and
                        // replaced; without it the used object would stay cached.
                        rewardedAd!!.fullScreenContentCallback = videoCallback
                        videoLoading = false
                        Logger.debug("onAdLoaded videoAd")
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        // No retry happens here; the next loadAds call, from a show attempt, a
                        // dismissal or onStart, starts a new load.
                        rewardedAd = null
                        videoLoading = false
                        Logger.debug(error.message)
                        Logger.error("onAdFailedToLoad videoAd: " + error.message)
                    }
                }
            )
        }

        // Load the rewarded interstitial ad
        if (rewardedInterstitialAd == null && !rewardedInterstitialLoading && "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID".isNotEmpty()) {
            rewardedInterstitialLoading = true
            RewardedInterstitialAd.load(
                context, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                createAdRequest(),
                object : RewardedInterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedInterstitialAd) {
                        rewardedInterstitialAd = ad
                        rewardedInterstitialLoading = false
                        rewardedInterstitialAd!!.fullScreenContentCallback = rewardedInterstitialCallback
                        Logger.info("onAdLoaded RewardedInterstitialAd")
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Only the flag is cleared; the field was null when the load started, so
                        // the next loadAds call can retry.
                        rewardedInterstitialLoading = false
                        Logger.error("onAdFailedToLoad rewardedInterstitialAd: " + adError.message)
                    }
                }
            )
        }

        // Load the standard interstitial ad
        if (interstitialAd == null && !interstitialLoading) {
            val adRequest = createAdRequest()

            interstitialLoading = true
            InterstitialAd.load(
                context, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        Logger.info("onAdLoaded InterstitialAd")
                        interstitialAd = ad
                        interstitialLoading = false
                        interstitialAd!!.fullScreenContentCallback = interstitialCallback
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Logger.info("onAdFailedToLoad interstitialAd " + error.message)
                        interstitialAd = null
                        interstitialLoading = false
                    }
                }
            )
        }

        // Called unconditionally, so the helper's own loading state decides whether anything
        // happens.
        adsHelper.loadAd()
    }

    /**
     * After a rewarded video closes or fails to show, the ad is dropped and a fresh one is
     * requested, so each loaded ad is shown at most once.
     */
    private val videoCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            rewardedAd = null
            loadAds()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Logger.info(adError.message)
            rewardedAd = null
            loadAds()
        }
    }

    // Callback for rewarded interstitial ads
    private val rewardedInterstitialCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        // Same drop-and-reload cycle as the rewarded video callback.
        override fun onAdDismissedFullScreenContent() {
            rewardedInterstitialAd = null
            loadAds()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Logger.info(adError.message)
            rewardedInterstitialAd = null
            loadAds()
        }
    }

    /**
     * A new request is built for each load, so a change in the stored consent choice applies to
     * the next load.
     */
    private fun createAdRequest(): AdRequest {
        val adRequestBuilder = AdRequest.Builder()


        // When prefs holds no choice, the default of true means personalized requests.
        val personalizedAds: Boolean = prefs.isUserAllowedPersonalAds(true)
        if (personalizedAds) {
            Logger.debug("PERSONALIZED")
        } else {
            val extras = Bundle()
            // The npa extra set to 1 is the AdMob network extra that asks for non-personalized
            // ads.
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            Logger.debug("NON PERSONALIZED")
        }
        return adRequestBuilder.build()
    }

    /**
     * Only this callback notifies listeners of a dismissal; rewarded dismissals do not call
     * onDismissed.
     */
    private val interstitialCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Logger.debug("onAdDismissedFullScreenContent interstitialListener")
                interstitialAd = null
                for (listener in listeners) {
                    listener.onDismissed()
                }
                loadAds()
            }

            // A failed show does not call onDismissed, so listeners waiting on a dismissal are not
            // notified in this case.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Logger.info("onAdFailedToShowFullScreenContent interstitialListener " + adError.message)
                interstitialAd = null
                loadAds()
            }
        }

    /**
     * Only the helper's interstitial is shown here; the AdMob interstitial is shown through
     * showInterstitial.
     */
    fun onResume(activity: Activity) {
        adsHelper.showInterstitial(activity)
    }

    fun onStart(activity: Activity) {
        loadAds()
    }

    fun removeListener(listener: AdsListener) {
        listeners.remove(listener)
    }

    /**
     * Applies to both the Mobile Ads SDK and the helper, so both kinds of ads share one audio
     * setting.
     */
    fun setMuted(muted: Boolean) {
        MobileAds.setAppMuted(muted)
        adsHelper.setMuted(muted)
    }

    fun setVolume(volume: Float) {
        MobileAds.setAppVolume(volume)
        adsHelper.setVolume(volume)
    }

    fun setPendingReward(hints: Int) {
        // Clamped to at least 3: hints 1, 0 or a negative value store 3, and hints 7 stores 7.
        this.pendingReward = max(3, hints)
    }

    /**
     * The ad is not awaited: with nothing cached, a load is started and false is returned at once.
     */
    fun showInterstitial(activity: Activity): Boolean {
        interstitialAd?.let {
            it.show(activity)
            lastAdShownTime = System.currentTimeMillis()
            return true
        }
        loadAds()
        return false
    }

    /**
     * Order is rewarded video, then rewarded interstitial, then the helper's rewarded ad; the first one
     * available is shown and true is returned.
     */
    fun showRewarded(activity: Activity): Boolean {
        // Try rewarded video first
        if (rewardedAd != null) {
            Logger.debug("show reward video")
            rewardedAd!!.show(activity, rewardListener)
            lastAdShownTime = System.currentTimeMillis()
            return true
        }

        // Fallback to rewarded interstitial
        if (rewardedInterstitialAd != null) {
            Logger.debug("show reward interstitial")
            rewardedInterstitialAd!!.show(activity, rewardListener)
            lastAdShownTime = System.currentTimeMillis()
            return true
        }

        // Finally fallback to custom helper
        if (!rcManager.isBlockNonAdmob && adsHelper.isAdReady()) {
            Logger.debug("show customHelper video")
            adsHelper.showRewarded(activity)
            lastAdShownTime = System.currentTimeMillis()
            return true
        }

        // When no source is ready, the user sees a toast and a reload is started for the next
        // attempt.
        App.showToast(activity, context.getString(R.string.rewarded_ad_is_not_available))
        loadAds()
        return false
    }

    /**
     * Grants when the SDK reports the reward was earned, which is separate from the ad being
     * dismissed.
     */
    private val rewardListener = OnUserEarnedRewardListener { rewardItem ->
        Logger.debug("onUserEarnedReward")
        grantReward(prefs, rcManager, analyticsWrapper)
    }

    fun isRewardAvailable(): Boolean {
        // True if any of the three sources holds a ready ad.
        return rewardedAd != null || rewardedInterstitialAd != null || adsHelper.isAdReady()
    }

    fun addListener(listener: AdsListener) {
        listeners.add(listener)
    }

    /**
     * Stores the choice in the Consent SDK and passes it to the helper; AdMob requests read the
     * choice from prefs in createAdRequest.
     */
    fun setPersonalizedAds(enabled: Boolean) {
        val consentInformation: ConsentInformation = ConsentInformation.getInstance(context)
        consentInformation.setConsentStatus(
            if (enabled) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED
        )

        // Cached ads may have been requested as personalized, so they are dropped and reloaded.
        // Loading flags are not reset, so a load already in flight still stores its ad.
        if (!enabled) {
            rewardedAd = null
            interstitialAd = null
            rewardedInterstitialAd = null
            loadAds()
        }

        adsHelper.setHasUserConsent(enabled, context)
    }

    fun init(activity: Activity) {
        // The flag is set only in the completion callback, so it turns true once the SDK reports
        // back.
        if (!initialized) {
            MobileAds.initialize(activity) { initializationStatus: InitializationStatus? ->
                Logger.debug("initializationStatus $initializationStatus")
                initialized = true
                // Mutes the SDK when game sound is off, so ads follow the setting from the start.
                if (!prefs.isSound) {
                    MobileAds.setAppMuted(true)
                    MobileAds.setAppVolume(0f)
                }
            }
        }

        // Runs on every init call, not only the first.
        adsHelper.init(activity, customListener, prefs)
    }

    /**
     * onRewardGranted gets the hint amount worked out by grantReward; onDismissed follows only an
     * AdMob interstitial dismissal.
     */
    interface AdsListener {
        fun onRewardGranted(hints: Int)

        fun onDismissed()
    }
}
