package app.zenvadex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ads.PromoStore
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbLevel
import com.google.android.gms.tasks.Task

class ZenvaDexManager(
    private val context: Context,
    private val gamePrefs: SyncPreferences,
    private val database: CrossDatabase,
    private val prefs: PrefsGameSettings,
    private val promoPrefs: PromoStore,
) {
    private var achievementsClient: k2.a_2? = null
    private var leaderboardsClient: k2.i_2? = null
    private var playerClient: k2.q_2? = null
    private var snapshotsClient: k2.r_2? = null
    var playerIconUri: Uri? = null
        private set
    var playerId: String? = null
        private set
    private var signedIn = false
    private val listeners: MutableSet<SyncListener> = HashSet()
    private var scoreSubscription: u4.c_2 = u4.d_2.b()
    val isSignedIn: Boolean
        get() = signedIn

    /**
     * Stores the given level again with its unlock state and its best score moved
     * to the old score, and returns the serialized local save.
     */
    private fun restoreLevelState(level: String): OptionalValue<ByteArray> {
        val levelDao = database.levelDao()
        // With no stored row for the level nothing is written, and the empty result makes the
        // caller skip the cloud upload.
        val item = levelDao.getByLevel(level) ?: return OptionalValue(null)
        // The row is rebuilt from scratch: only the unlock flag and the old score carry over, and
        // every other field goes back to the values given here.
        val gdI = DbLevel(level, null, 0, 0)
        gdI.unlocked = item.unlocked
        val realScore = item.realScore
        // The best score becomes the old score, so a null real score leaves the old score at
        // whatever the new row starts with.
        if (realScore != null) gdI.oldScore = realScore.toLong()
        levelDao.insert(gdI)
        val usedPromoCodes = promoPrefs.getUsedCodes()
        val levels = database.getAllLevels()
        val localSave = SaveSerializer.collectSave(levels, usedPromoCodes)
        return OptionalValue(SaveSerializer.serializeSave(localSave))
    }

    private fun onPlayerLoaded(pTask: Task<*>) {
        if (pTask.isSuccessful) {
            val p = pTask.result as k2.l_2
            playerId = p.q()
            playerIconUri = p.s()
            for (synchronizingView in listeners) {
                synchronizingView.onPlayerIdChanged(playerId ?: "unknown")
            }
        } else {
            I5.a_2.b(pTask.exception)
            // An empty id makes refresh sign-in fetch the player again, because it counts as not
            // known yet.
            playerId = ""
        }
    }

    fun loadSnapshot(callback: SnapshotCallback?) {
        if (snapshotsClient == null) {
            callback?.onLoadFailed()
            return
        }

        // Both load and save open the same snapshot name, so each device keeps a single cloud save
        // that is read and written in place.
        snapshotsClient!!.b("single", true, 3)
            .addOnFailureListener { e: Exception ->
                I5.a_2.f(e, "Error while opening Snapshot.")
                callback?.onLoadFailed()
            }
            .continueWith { it: Task<*> ->
                val snapshotData: k2.r_2.a_2 = it.result as k2.r_2.a_2
                // If the snapshot is missing this throws, and the error is caught below and
                // reported as a load failure.
                val snapshot: r2.a_2 = snapshotData.a()!! as r2.a_2
                try {
                    snapshot.S0().H()
                } catch (e: Exception) {
                    I5.a_2.f(e, "Error while reading Snapshot.")
                    // A read error gives null, which the merge reports as no data instead of a
                    // failure.
                    null
                }
            }
            .addOnCompleteListener { snpshrt: Task<*> ->
                try {
                    val snapshotContents = snpshrt.getResult() as ByteArray?
                    mergeSnapshot(snapshotContents, callback)
                } catch (e: Exception) {
                    I5.a_2.h(e)
                    callback?.onLoadFailed()
                }
            }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    private fun onConnected(activity: Activity, initialSignIn: Boolean) {
        I5.a_2.a("connected to Google APIs")

        leaderboardsClient = k2.j_2.c(activity)
        achievementsClient = k2.j_2.a(activity)
        playerClient = k2.j_2.d(activity)
        snapshotsClient = k2.j_2.e(activity)
        // On the very first sign-in the leaderboard sync is skipped; the other steps always run.
        syncLeaderboardsAndSignIn(initialSignIn, activity)
    }

    private fun syncLeaderboardsAndSignIn(onlySignIn: Boolean, activity: Activity) {
        fetchCurrentPlayer()
        pushPendingHints()
        postAchievementIfNeeded(activity)
        if (!onlySignIn) {
            syncLeaderboards()
        }
    }

    /** Drops the game clients and tells the listeners that the user is signed out. */
    private fun onDisconnected() {
        leaderboardsClient = null
        playerClient = null
        achievementsClient = null
        snapshotsClient = null
        for (synchronizingView in listeners) synchronizingView.onSignedOut()
    }

    /** Unlocks hint achievements if any are pending. */
    private fun pushPendingHints() {
        // Pending flags stay set while signed out, so the achievements are sent after a later
        // sign-in.
        if (!signedIn) return
        val achievementsClient = achievementsClient
        if (achievementsClient != null) {
            if (pendingHints.pendingFirst) {
                achievementsClient.c(context.getString(R.string.ach_first_hint))
                pendingHints.pendingFirst = false
            }
            if (pendingHints.pendingSecond) {
                achievementsClient.c(context.getString(R.string.achievement_hint))
                pendingHints.pendingSecond = false
            }
            if (pendingHints.pendingThird) {
                achievementsClient.c(context.getString(R.string.ach_completion_hint))
                pendingHints.pendingThird = false
            }
            if (pendingHints.pendingFourth) {
                achievementsClient.c(context.getString(R.string.achievement_completist))
                pendingHints.pendingFourth = false
            }
        }
    }

    /** Publishes the current scores to the leaderboards. */
    private fun syncLeaderboards() {
        // Any score publish still in flight is disposed first, so at most one publish runs at a
        // time and the latest scores win.
        scoreSubscription.d()
        scoreSubscription = r4.r_2.e { collectLeaderboardScores() }
            .j(O4.a_2.c())
            .f(t4.a_2.a())
            .g { scores: HashMap<Int, Long> ->
                val leaderboardsClient = leaderboardsClient
                if (leaderboardsClient != null) {
                    for (key in scores.keys) {
                        val score = scores[key]
                        // Zero or missing scores are never posted, so a fresh install never posts
                        // a zero score to any leaderboard.
                        if (score != null && score > 0L) {
                            try {
                                // Each leaderboard is posted on its own, so one failing board does
                                // not stop the rest.
                                leaderboardsClient.a(context.getString(key), score)
                            } catch (e: Exception) {
                                I5.a_2.b(e)
                            }
                        }
                    }
                }
            }
    }

    /** Loads scores that will be published to the leaderboards. */
    private fun collectLeaderboardScores(): HashMap<Int, Long> {
        val map = HashMap<Int, Long>()
        val totalScore = database.getTotalScore()
        // Categories without leaderboard info get no entry; the total score and the hints count
        // are always present.
        val categories = CategoryUtils.getCategories(null)
        map[R.string.leaderboard_total_score_2] = totalScore
        map[R.string.leaderboard_easter_eggs] = prefs.getHintsCount().toLong()
        for (category in categories) {
            val categoryId = category.id
            val resId = CategoryUtils.findCategoryInfo(categoryId)
            if (resId != null) {
                val score = database.getCategoryScore(categoryId)
                map[resId] = score
            }
        }
        return map
    }

    fun pushLevels(callback: SnapshotCallback?) {
        r4.r_2.e { loadLevelsForSave() }
            .b(RxSchedulers.singleSchedulers())
            .h(
                { payload: SaveSerializer.SaveData ->
                    val data = SaveSerializer.serializeSave(payload)
                    saveToSnapshot(data, callback)
                }
            ) { th: Throwable ->
                I5.a_2.b(th)
                callback?.onSaveFailed()
            }
    }

    private fun loadLevelsForSave(): SaveSerializer.SaveData {
        val levels = database.getAllLevels()
        val usedCodes = promoPrefs.getUsedCodes()
        return SaveSerializer.collectSave(levels, usedCodes)
    }

    private fun saveToSnapshot(data: ByteArray?, callback: SnapshotCallback?) {
        // Without a snapshots client, which means the user is not signed in, the save is dropped
        // and the callback is never called.
        val client = snapshotsClient ?: return
        // An empty payload is refused, so a blank save never overwrites the cloud copy.
        if (data == null || data.isEmpty()) {
            callback?.onSaveFailed()
            return
        }
        client
            .b("single", true, 3)
            .addOnFailureListener { e: Exception -> I5.a_2.f(e, "Error while opening Snapshot.") }
            .continueWith { it: Task<*> ->
                val snapshotData: k2.r_2.a_2 = it.result as k2.r_2.a_2
                val snapshot: r2.a_2? = (snapshotData.a()) as r2.a_2?
                snapshot
            }
            .addOnCompleteListener { pTask: Task<*> ->
                if (snapshotsClient == null) return@addOnCompleteListener

                try {
                    (pTask.result as r2.a_2?)?.let {
                        it.S0().W(data)
                        val metaDataChange = r2.g_2.a_2().a()
                        client.a(it, metaDataChange)
                    }

                    // This is also reached when no snapshot came back, so the callback reports a
                    // save even though nothing was written.
                    callback?.onSaved()
                } catch (e: Exception) {
                    I5.a_2.f(e, "Error while trying to save game")
                    callback?.onSaveFailed()
                }
            }
    }

    /**
     * Does one last upload on close when cloud save is enabled, with no one to hear the result.
     */
    fun close() {
        if (isZenvaDexEnabled()) {
            pushLevels(null)
        }
    }

    private fun unlockScoreAchievements(level: Level, oldScore: Long) {
        val achievementsClient = achievementsClient ?: return
        val oldLevelScore = level.oldScore

        // A negative old score means the level was never solved before; each first solve adds one
        // step to each of these incremental achievements.
        if (oldLevelScore < 0) { // first complete this level
            achievementsClient.b(context.getString(R.string.achievement_solvist), 1)
            achievementsClient.b(context.getString(R.string.ach_hinticycle), 1)
            achievementsClient.b(context.getString(R.string.create_a_crossword), 1)
            achievementsClient.b(context.getString(R.string.achievement_exterminator), 1)
            achievementsClient.b(context.getString(R.string.ach_collector), 1)
            // The no-hints achievement needs a first solve with zero hints outside the easy
            // category.
            if (oldScore == 0L && !CategoryUtils.isEasyCategory(level)) {
                achievementsClient.c(context.getString(R.string.no_hints))
            }
        }
    }

    private fun mergeSnapshot(snapshotContents: ByteArray?, callback: SnapshotCallback?) {
        if (snapshotContents == null || snapshotContents.isEmpty()) {
            callback?.onNoData()
        } else {
            // Once cloud data is present, the first-play state is cleared so the first-run flow is
            // not shown.
            if (prefs.isFirstPlay()) prefs.markNotFirstPlay()
            r4.b_2.e {
                mergeLevelScores(snapshotContents)
            }
                .c(RxSchedulers.completableSchedulers())
                .k(O4.a_2.c())
                .i(
                    {
                        onSnapshotUpdated(callback)
                    }
                ) {
                    I5.a_2.b(it)
                    callback?.onLoadFailed()
                }
        }
    }

    /**
     * Runs off the main thread. An unparsable cloud save is ignored, so local scores are left as
     * they are and the callback still reports an update.
     */
    private fun mergeLevelScores(snapshotContents: ByteArray) {
        val zenvaDex = SaveSerializer.parseSave(snapshotContents)
        if (zenvaDex == null) return
        val localLevels = database.getAllLevels()
        val toUpdate = SaveSerializer.mergeSave(zenvaDex, localLevels)

        // Only the rows that the merge picks are written; the used promo codes from the cloud are
        // then added to the local ones.
        database.updateScores(toUpdate)
        promoPrefs.addUsedCodes(zenvaDex.promos)
    }

    private fun onSnapshotUpdated(callback: SnapshotCallback?) {
        I5.a_2.a("updated")

        callback?.onUpdated()
    }

    /**
     * Unlocks the achievements for a solved level, stores the score when it beats
     * the saved one and then publishes it to the leaderboards and, when enabled,
     * to the cloud save.
     */
    fun updateScoresAndAchievements(level: Level, oldScore: Long) {
        I5.a_2.a("updateScoresAndAchievements")

        val hintsUsed = level.hintUsed
        // The hints used are passed on as the old score, and achievements are unlocked before the
        // score is saved.
        unlockScoreAchievements(level, hintsUsed.toLong())

        r4.r_2.e { computeScoreUpdate(level, oldScore) }
            .b(RxSchedulers.singleSchedulers()) // compute level score
            .g { needUpdate: B.c_2<Boolean, SaveSerializer.SaveData?> ->
                if (needUpdate.a) {
                    syncLeaderboards()
                    if (isZenvaDexEnabled()) saveToSnapshot(
                        SaveSerializer.serializeSave(needUpdate.b as SaveSerializer.SaveData),
                        null
                    ) // copy save to cloud
                }
            }
    }

    /** Saves the score if it beats the stored one; returns whether it did, with the local save. */
    private fun computeScoreUpdate(level: Level, oldScore: Long): B.c_2<Boolean, SaveSerializer.SaveData?> {
        val levelName = level.fullName
        val levelInfo = database.getLevelInfo(levelName)
        val usedPromoCodes = promoPrefs.getUsedCodes()
        // A level with no stored row or no real score counts as 0, so any positive score beats it;
        // an equal score never rewrites the row.
        val bestScore = (levelInfo?.realScore ?: 0).toLong()
        // Generated levels are never saved here, so they never trigger a leaderboard sync or a
        // cloud upload.
        if (bestScore < oldScore && !level.isGenerated) {
            val seconds = level.seconds
            database.saveScore(levelName, oldScore, level.hintUsed, seconds)
            val localLevels = database.getAllLevels()
            val localSave = SaveSerializer.collectSave(localLevels, usedPromoCodes)
            return B.c_2(true, localSave)
        }
        return B.c_2(false, null)
    }

    fun addListener(synchronizingView: SyncListener) {
        listeners.add(synchronizingView)
    }

    fun postAchievementIfNeeded(activity: Activity) {
        val achievementsClient = achievementsClient
        // The hints achievement unlocks once the hints count reaches 50; it is sent again on every
        // connect after that.
        if (achievementsClient != null && prefs.getHintsCount() >= 50) {
            achievementsClient.c(context.getString(R.string.achievement_hints_50))
        }
    }

    fun publishCloudStats(levelName: String) {
        r4.r_2.e { restoreLevelState(levelName) }
            .b(RxSchedulers.singleSchedulers())
            .g { pNewData: OptionalValue<ByteArray> ->
                if (isZenvaDexEnabled()) {
                    val data = pNewData.value
                    if (data != null) saveToSnapshot(data, null)
                }
            }
    }

    fun removeListener(synchronizingView: SyncListener) {
        listeners.remove(synchronizingView)
    }

    /**
     * Initializes the games SDK and tells the listeners the current sign-in state.
     */
    fun refreshSignIn() {
        k2.k_2.a(context)
        if (signedIn) {
            if (StringUtils.isNotEmpty(playerId)) {
                for (synchronizingView in listeners) synchronizingView.onPlayerIdChanged(playerId ?: "-")
            } else {
                fetchCurrentPlayer()
            }
        } else {
            for (synchronizingView in listeners) synchronizingView.onSignedOut()
        }
    }

    fun signInSilently(activity: Activity, onlyIfSignedIn: Boolean) {
        I5.a_2.a("signInSilently()")
        // Already signed in with a known player: the listeners hear about the player right away,
        // and the clients are rebuilt without asking the sign-in client again.
        if (signedIn && StringUtils.isNotEmpty(playerId)) {
            for (synchronizingView in listeners) synchronizingView.onPlayerIdChanged(playerId!!)
            onConnected(activity, onlyIfSignedIn)
            return
        }
        // When only an existing session should be reused, no silent sign-in is tried.
        if (onlyIfSignedIn) return
        val signInClient = k2.j_2.b(activity)
        signInClient.a().addOnCompleteListener { task: Task<*> ->
            if (task.isSuccessful && (task.getResult() as k2.b_2).a()) {
                signedIn = true
                onConnected(activity, false)
            } else {
                signedIn = false
                onDisconnected()
            }
        }
    }

    private fun fetchCurrentPlayer() {
        val playerClient: k2.q_2 = this.playerClient ?: return
        playerClient.a().addOnCompleteListener { pTask: Task<*> ->
            onPlayerLoaded(
                pTask
            )
        }
    }

    fun setZenvaDexEnabled(enabled: Boolean) {
        gamePrefs.setAutoSyncEnabled(enabled)
    }

    fun showLeaderboards(activity: h1.c_2) {
        val leaderboardsClient = leaderboardsClient ?: return
        val intentTask = leaderboardsClient.b()
        if (intentTask == null) return
        intentTask
            .addOnSuccessListener { intent: Intent ->
                activity.startActivityForResult(intent, RC_LEADERBOARD_UI) }
            ?.addOnFailureListener { e: Exception ->
                I5.a_2.b(e)
            }
    }

    fun showAchievements(activity: h1.c_2) {
        val achievementsClient = achievementsClient ?: return
        val intentTask = achievementsClient.a()
        if (intentTask == null) return
        intentTask
            .addOnSuccessListener { intent: Intent ->
                activity.startActivityForResult(
                    intent,
                    RC_ACHIEVEMENT_UI
                )
            }
            ?.addOnFailureListener { e: Exception ->
                I5.a_2.b(e)
            }
    }

    fun isZenvaDexEnabled() = gamePrefs.isAutoSyncEnabled()

    /**
     * Starts an interactive sign-in through the games sign-in client.
     */
    fun signIn(activity: Activity) {
        val signInClient = k2.j_2.b(activity)
        // A failed interactive sign-in leaves the current state as it is, so no sign-out is sent
        // to the listeners.
        signInClient.b().addOnCompleteListener { task: Task<*> ->
            if (task.isSuccessful) {
                signedIn = true
                onConnected(activity, false)
            }
        }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun showStartHint(activity: Activity) {
        val client = achievementsClient
        if (client != null) { client.c(context.getString(R.string.achievement_hint)) } else { pendingHints.pendingSecond = true }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun showProgressHint(activity: Activity) {
        val client = achievementsClient
        if (client != null) { client.c(context.getString(R.string.ach_first_hint)) } else { pendingHints.pendingFirst = true }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun showCompletionHint(activity: Activity) {
        val client = achievementsClient
        if (client != null) { client.c(context.getString(R.string.ach_completion_hint)) } else { pendingHints.pendingThird = true }
    }

    /** Unlocks score achievements. */
    fun unlockByScore(score: Int) {
        // The thresholds add up, so a score of 100 unlocks the first four achievements in one
        // call.
        val client = achievementsClient
        if (client == null) return
        if (score >= 10) client.c(context.getString(R.string.achievement_solvist))
        if (score >= 20) client.c(context.getString(R.string.ach_hinticycle))
        if (score >= 50) client.c(context.getString(R.string.create_a_crossword))
        if (score >= 100) client.c(context.getString(R.string.achievement_exterminator))
        if (score >= 300) client.c(context.getString(R.string.ach_collector))
    }

    private class PendingHints {
        var pendingFirst = false
        var pendingSecond = false
        var pendingThird = false
        var pendingFourth = false
    }

    /** Receives the sign-in state of the player. */
    interface SyncListener {
        fun onSignedOut()

        fun onPlayerIdChanged(playerId: String)
    }

    /** Receives the results of loading and saving the cloud snapshot. */
    interface SnapshotCallback {
        fun onUpdated()

        fun onNoData()

        fun onSaveFailed()

        fun onLoadFailed()

        fun onSaved()
    }

    companion object {
        private const val RC_LEADERBOARD_UI = 5001
        private const val RC_ACHIEVEMENT_UI = 5002
    }

    /**
     * This is set up after the other fields, but it is only read from methods, so it is ready
     * before any of them can run.
     */
    private val pendingHints = PendingHints()
}
