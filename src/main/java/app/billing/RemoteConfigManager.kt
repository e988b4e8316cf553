/*
 * Wraps Firebase Remote Config and copies its values into typed properties that the rest of the
 * app reads. Construction sets a one-hour minimum fetch interval, registers the defaults from
 * R.xml.remote_config_defaults and calls fetchConfig. fetchConfig applies the currently active
 * values at once and again in onFetchComplete when fetchAndActivate finishes, so the properties
 * first hold cached or default values and then fresh ones. applyRemoteValues keeps the previous
 * value of many numbers when the remote one is out of range. excludeList and isFreeHintsDisabled
 * skip the copy and read Remote Config on each call.
 */
package app.billing

import app.ads.PromoCode
import app.zenvadex.AppUtils
import com.belmelor.android.crossword.R
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import logging.Logger
import org.json.JSONArray

class RemoteConfigManager {
    /**
     * These are parameter names as looked up in Remote Config; they take effect only if they match
     * the server template and the defaults XML.
     */
    private val buyGreenKey = "btn_buy_green"
    private val itemsVariantKey = "items_to_sell_variant"
    private val startBgColorKey = "start_bg_color"
    private val itemLvlBgColorKey = "item_lvl_bg_color"
    private val itemLvlMarginKey = "item_lvl_margin"
    private val newDoubleDialogKey = "new_double_dialog"
    private val gridBgColorKey = "grid_bg_color"
    private val cellBgColorKey = "cell_bg_color"

    private val hintsForLevelSolveKey = "hints_for_level_solve"
    private val hintsForVideoKey = "hints_for_video"
    private val hintsForLetterKey = "hints_for_letter"
    private val hintsForWordKey = "hints_for_word"
    private val hintPriceWordKey = "hint_price_word_snd"
    private val dailyRewardKey = "daily_reward"
    private val unlockPriceKey = "unlock_lvl_price"
    private val promoCodesKey = "promo_codes"

    private val showCatProgressKey = "show_cat_progress"
    /**
     * Assigned only from show_cat_progress inside applyRemoteValues, and false until then.
     */
    var isShowProgressCategory = false
        private set
    private val highlightKeysKey = "highlight_keys"
    private val levelSuffixKey = "level_suffix"
    private val levelCompleteRewardKey = "level_complete_reward_strategy"
    private val showFaqKey = "show_faq"
    private val easyKeyboardKey = "keyboard_easy"
    private val keyboardDisabledKey = "keyboard_disabled"
    private val keyboardDisableUsedKey = "keyboard_disable_used"
    private val newTutorKey = "new_tutor"
    private val dailyRewardOnMainKey = "daily_reward_on_main"
    private val allowReferralKey = "allow_referral"
    private val showStatsOnMainKey = "show_stats_on_main"
    private val soundOnSolveAnotherKey = "sound_on_solve_another"
    private val soundVictoryKey = "sound_victory"
    private val customGridBgKey = "custom_grid_bg"
    private val interstitialDelayKey = "interstitial_delay_sec"
    private val messagesKey = "messages"
    private val excludeKey = "exclude"
    private val tutorCategoryKey = "tutor_category"
    private val blackCellsKey = "black_cells"
    private val roundedCellsKey = "rounded_cells"
    private val banNonAdmobKey = "ban_non_admob"
    private val freeHintsDisabledKey = "free_hints_disabled"

    /**
     * Set while a fetchAndActivate is outstanding, so repeated fetchConfig calls do not start
     * overlapping fetches.
     */
    private var isFetching = false
    /**
     * Becomes true after the first completed fetch, whether it succeeded or failed, and never goes
     * back to false.
     */
    var isFetchComplete = false
        private set
    var isShowFaq = false
        private set
    var isNewTutor = true
        private set
    var isShowStats = false
        private set
    /**
     * The starting values below are used only until the first applyRemoteValues call, and several
     * of them are then overwritten unconditionally.
     */
    var customBg = -1
        private set
    var soundVictory = 1
        private set
    var interstitialDelay = 300
        private set
    var messages: String? = null
        private set
    var levelSuffix = ""
        private set
    var tutorCategory = ""
        private set
    var isRoundedCells = true
        private set
    var isBlackCells = true
        private set
    var isVibroEnabled = false
        private set
    var isBlockNonAdmob = false
        private set

    /**
     * Uses the shared default Firebase instance, so the settings and defaults set here apply to
     * every user of that instance.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    
    /**
     * Holds only 1 or 2: applyRemoteValues maps a remote 1 to 1 and anything else, such as 0 or 3,
     * to 2.
     */
    var itemsVariant = 1
        private set
    var isBtnBuyGreen = true
        private set
    var isEasyKeyboard = true
        private set
    var hintsForLetter = 1
        private set
    var hintsForWord = 3
        private set
    var hintPriceWord = 20
        private set
    var unlockPrice = 5
        private set
    var promoCodes = listOf<PromoCode>()
        private set
    var levelReward = 3
        private set
    var videoReward = 3
        private set
    var dailyReward = 1
        private set
    var levelCompleteRewardStrategy: Long = 0
        private set
    private var keyboardDisableKeys = false

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        // Both calls are asynchronous and not awaited, so the first applyRemoteValues, which
        // fetchConfig runs right away, may run before the XML defaults are in place.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchConfig()
    }

    /**
     * Runs on success and failure alike: a failed fetch still re-applies whatever values are
     * active and then marks the fetch complete. isFetching is cleared first so that a later
     * fetchConfig can start anew.
     */
    private fun onFetchComplete(task: Task<*>) {
        isFetching = false
        Logger.log("onComplete")
        if (task.isSuccessful) {
            Logger.log("onComplete isSuccessful")
        } else if (task.exception != null) {
            Logger.logError(task.exception!!, "onComplete unSuccessful")
        }
        applyRemoteValues()
        isFetchComplete = true
    }

    /**
     * Missing keys read as Firebase's static defaults (0, false and ""), which is why most numeric
     * fields are copied only when positive. For example, hints_for_video at 0 keeps videoReward at
     * 3, while hints_for_level_solve at 0 sets levelReward to 0 because that check is >= 0.
     */
    private fun applyRemoteValues() {
        val itemsVariant = remoteConfig.getLong(itemsVariantKey)
        val buyGreen = remoteConfig.getBoolean(buyGreenKey)
        val levelReward = remoteConfig.getLong(hintsForLevelSolveKey)
        val videoReward = remoteConfig.getLong(hintsForVideoKey)
        val dailyReward = remoteConfig.getLong(dailyRewardKey)
        val promoCodesRaw = remoteConfig.getString(promoCodesKey)

        Logger.log("KEY_STORE_ITEMS_VARIANT value: %s", itemsVariant)
        Logger.log("KEY_BTN_BUY_GREEN value: %s", buyGreen)
        Logger.log("lvlReward: %s", levelReward)
        Logger.log("videoReward: %s", videoReward)
        Logger.log("dailyReward: %s", dailyReward)
        Logger.log("KEY_PROMO_CODES: %s", promoCodesRaw)

        val unlockPrice = remoteConfig.getLong(unlockPriceKey)
        Logger.log("unlockPrice: %s", unlockPrice)
        if (unlockPrice > 0) {
            this.unlockPrice = unlockPrice.toInt()
        }

        this.itemsVariant = if (itemsVariant == 1L) 1 else 2
        this.isBtnBuyGreen = buyGreen
        if (levelReward >= 0) {
            this.levelReward = levelReward.toInt()
        }
        if (videoReward > 0) {
            this.videoReward = videoReward.toInt()
        }
        if (dailyReward > 0) {
            this.dailyReward = dailyReward.toInt()
        }
        parsePromoCodes(promoCodesRaw)
        val showProgressCategory = remoteConfig.getBoolean(showCatProgressKey)
        Logger.log("showProgressCategory: %s", showProgressCategory)
        isShowProgressCategory = showProgressCategory
        val hintsForLetter = remoteConfig.getLong(hintsForLetterKey)
        if (hintsForLetter > 0) {
            this.hintsForLetter = hintsForLetter.toInt()
        }
        val hintsForWord = remoteConfig.getLong(hintsForWordKey)
        if (hintsForWord > 0) {
            this.hintsForWord = hintsForWord.toInt()
        }
        val levelSuffix = remoteConfig.getString(levelSuffixKey)
        Logger.log("KEY_LEVEL_SUFFIX %s", levelSuffix)
        this.levelSuffix = levelSuffix
        val rewardStrategy = remoteConfig.getLong(levelCompleteRewardKey)
        Logger.log("KEY_LEVEL_COMPLETE_REWARD_STRATEGY %s", rewardStrategy)
        levelCompleteRewardStrategy = rewardStrategy
        val showFaq = remoteConfig.getBoolean(showFaqKey)
        Logger.log("KEY_SHOW_FAQ %s", showFaq)
        isShowFaq = showFaq
        // The string form tells an unset key (empty) apart from an explicit false, since
        // getBoolean returns false in both cases. Only a set key changes the value from its
        // default.
        var strValue = remoteConfig.getString(easyKeyboardKey)
        if (AppUtils.isNotEmpty(strValue)) {
            val easyKeyboard = remoteConfig.getBoolean(easyKeyboardKey)
            Logger.log("KEY_EASY_KEYBOARD %s", easyKeyboard)
            isEasyKeyboard = easyKeyboard
        }

        strValue = remoteConfig.getString(keyboardDisabledKey)
        if (AppUtils.isNotEmpty(strValue)) {
            val disableKeys = remoteConfig.getBoolean(keyboardDisabledKey)
            Logger.log("KEY_KEYBOARD_DISABLE_KEYS %s", disableKeys)
            keyboardDisableKeys = disableKeys
        }
        val newTutor = remoteConfig.getBoolean(newTutorKey)
        Logger.log("KEY_NEW_TUTOR %s", newTutor)
        isNewTutor = newTutor
        val showStats = remoteConfig.getBoolean(showStatsOnMainKey)
        Logger.log("KEY_SHOW_STATS %s", showStats)
        isShowStats = showStats
        // custom_grid_bg, sound_victory and interstitial_delay_sec are copied without a range
        // check, so an unset key yields 0 instead of the initial -1, 1 and 300. The Long values
        // are narrowed with toInt.
        val customBg = remoteConfig.getLong(customGridBgKey)
        Logger.log("KEY_CUSTOM_BG %s", customBg)
        this.customBg = customBg.toInt()
        val soundVictory = remoteConfig.getLong(soundVictoryKey)
        Logger.log("KEY_SOUND_VICTORY %s", soundVictory)
        this.soundVictory = soundVictory.toInt()
        val interstitialDelay = remoteConfig.getLong(interstitialDelayKey)
        Logger.log("$interstitialDelayKey $interstitialDelay")
        this.interstitialDelay = interstitialDelay.toInt()
        // Stored even when empty, which replaces the initial null with "".
        val messages = remoteConfig.getString(messagesKey)
        Logger.log("KEY_MESSAGES $messages")
        this.messages = messages
        val hintPriceWord = remoteConfig.getLong(hintPriceWordKey)
        if (hintPriceWord > 0) {
            this.hintPriceWord = hintPriceWord.toInt()
        }
        isBlackCells = remoteConfig.getBoolean(blackCellsKey)
        Logger.log("KEY_BLACK_CELLS $isBlackCells")
        isRoundedCells = remoteConfig.getBoolean(roundedCellsKey)
        Logger.log("KEY_ROUNDED_CELLS $isRoundedCells")
        val tutorCategory = remoteConfig.getString(tutorCategoryKey)
        Logger.log("KEY_TUTOR_CATEGORY $tutorCategory")
        // An empty tutor_category keeps the earlier value.
        if (tutorCategory.length > 0) {
            this.tutorCategory = tutorCategory
        }
        val vibroEnabled = remoteConfig.getBoolean("is_vibro_enabled")
        Logger.log("is_vibro_enabled $vibroEnabled")
        isVibroEnabled = vibroEnabled
        val blockNonAdmob = remoteConfig.getBoolean(banNonAdmobKey)
        Logger.log("$banNonAdmobKey $blockNonAdmob")
        isBlockNonAdmob = blockNonAdmob
    }

    /**
     * Expects a JSON array of objects, each with a string code and an int value. Null or empty
     * input keeps the current list, and invalid JSON empties it. For
     * [{"code":"A","value":5},{"code":"B","value":0},7] only A is kept, since B has no positive
     * value and 7 is not an object.
     */
    private fun parsePromoCodes(raw: String?) {
        if (raw.isNullOrEmpty()) return
        try {
            val array = JSONArray(raw)
            val list = mutableListOf<PromoCode>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val code = obj.optString("code")
                val hints = obj.optInt("value")
                if (!code.isNullOrEmpty() && hints > 0) {
                    list.add(PromoCode(code = code, value = hints))
                }
            }
            // The list is replaced as a whole, so readers never see a partly built one.
            promoCodes = list
        } catch (e: Exception) {
            Logger.logWarning(e, "Parsing promo codes error")
            promoCodes = emptyList()
        }
    }

    /**
     * Returns at once while a fetch is outstanding. Otherwise it starts fetchAndActivate, whose
     * listener runs later, and immediately applies the values already active, so callers get
     * usable properties without waiting.
     */
    fun fetchConfig() {
        if (isFetching) {
            return
        }
        isFetching = true
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task -> onFetchComplete(task) }
        applyRemoteValues()
    }

    /**
     * Read live on each access instead of being copied by applyRemoteValues.
     */
    val excludeList: String
        get() = remoteConfig.getString(excludeKey)

    /** Whether the first-run free hints panel stays hidden; read on every call, like excludeList. */
    fun isFreeHintsDisabled(): Boolean = remoteConfig.getBoolean(freeHintsDisabledKey)
}
