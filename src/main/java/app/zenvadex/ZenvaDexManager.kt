/*
 * Connects the game to Play Games services and syncs level progress between the local database and
 * one cloud snapshot. signIn or signInSilently sets signedIn and calls onConnected, which builds
 * the game clients and then fetches the player, sends pending hint achievements and, unless told
 * otherwise, uploads leaderboard scores. Loading opens the snapshot, reads its bytes, then parses
 * and merges them into the database in an Rx job. Saving collects every level and the used promo
 * codes, serializes them and writes them into the same snapshot. The client fields stay null until
 * connected, and the methods that use them return early or record pending state while they are
 * null.
 */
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
import androidx.core.util.Pair
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.Player
import com.google.android.gms.games.PlayersClient
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Holds the game-service clients and sign-in state; gamePrefs stores the cloud-sync switch, prefs
 * supplies the hint count and first-play flag, and promoPrefs supplies the used promo codes that
 * go into every save.
 */
class ZenvaDexManager(
    private val context: Context,
    private val gamePrefs: SyncPreferences,
    private val database: CrossDatabase,
    private val prefs: PrefsGameSettings,
    private val promoPrefs: PromoStore,
) {
    /**
     * These four clients are set together in onConnected and cleared together in onDisconnected,
     * so a null client means the user is not connected.
     */
    private var achievementsClient: AchievementsClient? = null
    private var leaderboardsClient: LeaderboardsClient? = null
    private var playerClient: PlayersClient? = null
    private var snapshotsClient: SnapshotsClient? = null
    var playerIconUri: Uri? = null
        private set
    /**
     * Set from the loaded Player in onPlayerLoaded, or set to an empty string when that load
     * fails.
     */
    var playerId: String? = null
        private set
    /**
     * Set true by the success callbacks of signIn and signInSilently, and set false only when the
     * silent authentication check fails.
     */
    private var signedIn = false
    /**
     * Because this is a HashSet, adding the same listener twice keeps a single entry, so it is
     * notified once per event.
     */
    private val listeners: MutableSet<SyncListener> = HashSet()
    /**
     * Holds the running leaderboard upload so that syncLeaderboards can dispose of the previous
     * upload before it starts a new one.
     */
    private var scoreSubscription: Disposable = Disposables.empty()
    val isSignedIn: Boolean
        get() = signedIn

    /**
     * Stores the given level again with its unlock state and its best score moved
     * to the old score, and returns the serialized local save.
     */
    private fun restoreLevelState(level: String): OptionalValue<ByteArray> {
        val levelDao = database.levelDao()
        // A level missing from the database yields an empty OptionalValue, so publishCloudStats
        // uploads nothing for it.
        val item = levelDao.getByLevel(level) ?: return OptionalValue(null)
        // The new row copies only the unlock state and, when present, the best score into
        // oldScore; for example, a realScore of 120 becomes oldScore "120".
        val newRow = DbLevel(level, null, 0, 0)
        newRow.unlocked = item.unlocked
        val realScore = item.realScore
        if (realScore != null) newRow.oldScore = realScore.toString()
        levelDao.insert(newRow)
        // The save is collected after the insert, so the serialized bytes already contain the
        // reset row.
        val usedPromoCodes = promoPrefs.getUsedCodes()
        val levels = database.getAllLevels()
        val localSave = SaveCodec.collectSave(levels, usedPromoCodes)
        return OptionalValue(SaveCodec.serializeSave(localSave))
    }

    /**
     * Receives the currentPlayer task from fetchCurrentPlayer; on success it stores the id and
     * icon and passes the id, or "unknown" when it is null, to each listener.
     */
    private fun onPlayerLoaded(pTask: Task<*>) {
        if (pTask.isSuccessful) {
            val p = pTask.result as Player
            playerId = p.playerId
            playerIconUri = p.iconImageUri
            for (synchronizingView in listeners) {
                synchronizingView.onPlayerIdChanged(playerId ?: "unknown")
            }
        } else {
            // On failure no listener is notified; only the log and the empty playerId record it.
            Timber.e(pTask.exception)
            playerId = ""
        }
    }

    /**
     * Opens the snapshot, reads its bytes and hands them to mergeSnapshot; the callback ends with
     * onUpdated, onNoData or onLoadFailed.
     */
    fun loadSnapshot(callback: SnapshotCallback?) {
        if (snapshotsClient == null) {
            callback?.onLoadFailed()
            return
        }

        // Opens the snapshot named "single" and creates it when it does not exist yet.
        snapshotsClient!!.open("single", true, 3)
            .addOnFailureListener { e: Exception ->
                // Only logged: the failed open reaches the complete listener below, which reports it.
                Timber.e(e, "Error while opening Snapshot.")
            }
            .continueWith { it: Task<*> ->
                val snapshotData: SnapshotsClient.DataOrConflict<*> = it.result as SnapshotsClient.DataOrConflict<*>
                val snapshot: Snapshot = snapshotData.data!! as Snapshot
                try {
                    // A read error is logged and the continuation returns null, which
                    // mergeSnapshot reports as onNoData.
                    snapshot.snapshotContents.readFully()
                } catch (e: Exception) {
                    Timber.e(e, "Error while reading Snapshot.")
                    null
                }
            }
            .addOnCompleteListener { task: Task<*> ->
                try {
                    // Reading the result rethrows any failure from the open or the continuation,
                    // so those failures land in the catch and report onLoadFailed.
                    val snapshotContents = task.getResult() as ByteArray?
                    mergeSnapshot(snapshotContents, callback)
                } catch (e: Exception) {
                    Timber.w(e)
                    callback?.onLoadFailed()
                }
            }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * The clients are rebuilt from the given activity on every connection and replace any earlier
     * ones before the post-connect sync runs.
     */
    private fun onConnected(activity: Activity, initialSignIn: Boolean) {
        Timber.d("connected to Google APIs")

        leaderboardsClient = PlayGames.getLeaderboardsClient(activity)
        achievementsClient = PlayGames.getAchievementsClient(activity)
        playerClient = PlayGames.getPlayersClient(activity)
        snapshotsClient = PlayGames.getSnapshotsClient(activity)
        syncLeaderboardsAndSignIn(initialSignIn, activity)
    }

    /**
     * signIn and a successful silent check pass false and so also upload the scores;
     * signInSilently's early path passes its onlyIfSignedIn flag.
     */
    private fun syncLeaderboardsAndSignIn(onlySignIn: Boolean, activity: Activity) {
        // All of these calls depend on the clients that onConnected has just assigned.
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
        // Each flag is cleared right after its unlock call, so an unlock requested while
        // disconnected is sent once, on the next connection.
        if (!signedIn) return
        val achievementsClient = achievementsClient
        if (achievementsClient != null) {
            if (pendingHints.pendingFirst) {
                achievementsClient.unlock(context.getString(R.string.ach_first_hint))
                pendingHints.pendingFirst = false
            }
            if (pendingHints.pendingSecond) {
                achievementsClient.unlock(context.getString(R.string.achievement_hint))
                pendingHints.pendingSecond = false
            }
            if (pendingHints.pendingThird) {
                achievementsClient.unlock(context.getString(R.string.ach_completion_hint))
                pendingHints.pendingThird = false
            }
            if (pendingHints.pendingFourth) {
                achievementsClient.unlock(context.getString(R.string.achievement_completist))
                pendingHints.pendingFourth = false
            }
        }
    }

    /** Publishes the current scores to the leaderboards. */
    private fun syncLeaderboards() {
        // Disposing first means that only the newest sync delivers its scores to the leaderboards.
        scoreSubscription.dispose()
        // Scores are read from the database on the io scheduler and submitted on the main thread.
        scoreSubscription = Single.fromCallable { collectLeaderboardScores() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { scores: HashMap<Int, Long> ->
                val leaderboardsClient = leaderboardsClient
                if (leaderboardsClient != null) {
                    // Each key is a string resource whose text is the leaderboard id; missing
                    // scores and scores of zero or less are skipped.
                    for (key in scores.keys) {
                        val score = scores[key]
                        if (score != null && score > 0L) {
                            try {
                                leaderboardsClient.submitScore(context.getString(key), score)
                            } catch (e: Exception) {
                                // Errors are logged per key, so the remaining leaderboards still
                                // get their scores.
                                Timber.e(e)
                            }
                        }
                    }
                }
            }
    }

    /** Loads scores that will be published to the leaderboards. */
    private fun collectLeaderboardScores(): HashMap<Int, Long> {
        // Keys are string resource ids that name leaderboards, and values are the scores to submit
        // to them.
        val map = HashMap<Int, Long>()
        val totalScore = database.getTotalScore()
        val categories = AppDatabase.buildCategories(null)
        map[R.string.leaderboard_total_score_2] = totalScore
        map[R.string.leaderboard_easter_eggs] = prefs.getHintsCount().toLong()
        for (category in categories) {
            val categoryId = category.id
            // Categories that have no leaderboard resource are left out of the map.
            val resId = AppDatabase.findCategoryInfo(categoryId)
            if (resId != null) {
                val score = database.getCategoryScore(categoryId)
                map[resId] = score
            }
        }
        return map
    }

    /**
     * Builds the save through the RxSchedulers transformer, serializes it and writes it; an error
     * while collecting the save reports onSaveFailed.
     */
    fun pushLevels(callback: SnapshotCallback?) {
        Single.fromCallable { loadLevelsForSave() }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe(
                { payload: SaveCodec.SaveData ->
                    val data = SaveCodec.serializeSave(payload)
                    // saveToSnapshot returns without calling the callback when there is no
                    // snapshots client.
                    saveToSnapshot(data, callback)
                }
            ) { th: Throwable ->
                Timber.e(th)
                callback?.onSaveFailed()
            }
    }

    private fun loadLevelsForSave(): SaveCodec.SaveData {
        val levels = database.getAllLevels()
        val usedCodes = promoPrefs.getUsedCodes()
        return SaveCodec.collectSave(levels, usedCodes)
    }

    private fun saveToSnapshot(data: ByteArray?, callback: SnapshotCallback?) {
        // When disconnected, this returns without notifying the callback; null or empty data
        // reports onSaveFailed before anything is opened.
        val client = snapshotsClient ?: return
        if (data == null || data.isEmpty()) {
            callback?.onSaveFailed()
            return
        }
        client
            .open("single", true, 3)
            .addOnFailureListener { e: Exception -> Timber.e(e, "Error while opening Snapshot.") }
            .continueWith { it: Task<*> ->
                val snapshotData: SnapshotsClient.DataOrConflict<*> = it.result as SnapshotsClient.DataOrConflict<*>
                val snapshot: Snapshot? = (snapshotData.data) as Snapshot?
                snapshot
            }
            .addOnCompleteListener { pTask: Task<*> ->
                if (snapshotsClient == null) return@addOnCompleteListener

                // The null check just above drops the write if the user disconnected while the
                // open was pending; reading the result rethrows open failures into the catch.
                try {
                    (pTask.result as Snapshot?)?.let {
                        // The bytes replace the snapshot contents, and commitAndClose stores them
                        // with an empty metadata change.
                        it.snapshotContents.writeBytes(data)
                        val metaDataChange = SnapshotMetadataChange.Builder().build()
                        client.commitAndClose(it, metaDataChange)
                    }

                    // This runs also when the result held no snapshot, and it does not wait for
                    // the commit task.
                    callback?.onSaved()
                } catch (e: Exception) {
                    Timber.e(e, "Error while trying to save game")
                    callback?.onSaveFailed()
                }
            }
    }

    /**
     * When cloud sync is enabled, this pushes one last save with no callback.
     */
    fun close() {
        if (isZenvaDexEnabled()) {
            pushLevels(null)
        }
    }

    /**
     * A negative level.oldScore marks a first completion: five incremental achievements each step
     * by 1, and no_hints unlocks when the second argument is 0 and the level is not in an easy
     * category.
     */
    private fun unlockScoreAchievements(level: Level, oldScore: Long) {
        val achievementsClient = achievementsClient ?: return
        val oldLevelScore = level.oldScore

        // Example: the first solve of a level outside the easy category, with 0 in the second
        // argument, gives five increments and the no_hints unlock.
        if (oldLevelScore < 0) { // first complete this level
            achievementsClient.increment(context.getString(R.string.achievement_solvist), 1)
            achievementsClient.increment(context.getString(R.string.ach_hinticycle), 1)
            achievementsClient.increment(context.getString(R.string.create_a_crossword), 1)
            achievementsClient.increment(context.getString(R.string.achievement_exterminator), 1)
            achievementsClient.increment(context.getString(R.string.ach_collector), 1)
            if (oldScore == 0L && !AppDatabase.isEasyCategory(level)) {
                achievementsClient.unlock(context.getString(R.string.no_hints))
            }
        }
    }

    /**
     * Null or empty bytes report onNoData; otherwise the first-play flag is cleared and the merge
     * runs as a Completable.
     */
    private fun mergeSnapshot(snapshotContents: ByteArray?, callback: SnapshotCallback?) {
        if (snapshotContents == null || snapshotContents.isEmpty()) {
            callback?.onNoData()
        } else {
            if (prefs.isFirstPlay()) prefs.markNotFirstPlay()
            Completable.fromAction {
                mergeLevelScores(snapshotContents)
            }
                .compose(RxSchedulers.getCompletableTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        onSnapshotUpdated(callback)
                    }
                ) {
                    // Any exception from parsing, merging or storing reports onLoadFailed.
                    Timber.e(it)
                    callback?.onLoadFailed()
                }
        }
    }

    private fun mergeLevelScores(snapshotContents: ByteArray) {
        val zenvaDex = SaveCodec.parseSave(snapshotContents)
        // Bytes that cannot be parsed leave the data unchanged, and the caller still reports
        // onUpdated.
        if (zenvaDex == null) return
        val localLevels = database.getAllLevels()
        // mergeSave compares the cloud save with the local levels and returns the rows to write;
        // the promo codes from the cloud are then added to the local used codes.
        val toUpdate = SaveCodec.mergeSave(zenvaDex, localLevels)

        database.updateScores(toUpdate)
        promoPrefs.addUsedCodes(zenvaDex.promos)
    }

    private fun onSnapshotUpdated(callback: SnapshotCallback?) {
        Timber.d("updated")

        callback?.onUpdated()
    }

    /**
     * Unlocks the achievements for a solved level, stores the score when it beats
     * the saved one and then publishes it to the leaderboards and, when enabled,
     * to the cloud save.
     */
    fun updateScoresAndAchievements(level: Level, oldScore: Long) {
        Timber.d("updateScoresAndAchievements")

        // The hint count, not the oldScore argument, is passed as the second argument, and it
        // decides the no_hints unlock.
        val hintsUsed = level.hintUsed
        unlockScoreAchievements(level, hintsUsed.toLong())

        // When the first value of the Pair is true, a new best score was stored, so the
        // leaderboards sync again and, if cloud sync is on, the save from the Pair is uploaded.
        Single.fromCallable { computeScoreUpdate(level, oldScore) }
            .compose(RxSchedulers.getSingleTransformer()) // compute level score
            .subscribe { needUpdate: Pair<Boolean, SaveCodec.SaveData?> ->
                if (needUpdate.first) {
                    syncLeaderboards()
                    if (isZenvaDexEnabled()) saveToSnapshot(
                        SaveCodec.serializeSave(needUpdate.second as SaveCodec.SaveData),
                        null
                    ) // copy save to cloud
                }
            }
    }

    /** Saves the score if it beats the stored one; returns whether it did, with the local save. */
    private fun computeScoreUpdate(level: Level, oldScore: Long): Pair<Boolean, SaveCodec.SaveData?> {
        // Generated levels are never stored here, and an unknown level counts as a best of 0.
        val levelName = level.fullName
        val levelInfo = database.getLevelInfo(levelName)
        val usedPromoCodes = promoPrefs.getUsedCodes()
        val bestScore = (levelInfo?.realScore ?: 0).toLong()
        // Example: with a stored best of 80, an oldScore of 95 is saved and returns true with a
        // fresh save, while an oldScore of 80 returns false.
        if (bestScore < oldScore && !level.isGenerated) {
            val seconds = level.seconds
            database.saveScore(levelName, oldScore, level.hintUsed, seconds.toLong())
            val localLevels = database.getAllLevels()
            // The save is collected after saveScore, so it already includes the new score.
            val localSave = SaveCodec.collectSave(localLevels, usedPromoCodes)
            return Pair(true, localSave)
        }
        return Pair(false, null)
    }

    fun addListener(synchronizingView: SyncListener) {
        listeners.add(synchronizingView)
    }

    fun postAchievementIfNeeded(activity: Activity) {
        val achievementsClient = achievementsClient
        // This is checked on every connection, and it unlocks the achievement once the hint count
        // reaches 50.
        if (achievementsClient != null && prefs.getHintsCount() >= 50) {
            achievementsClient.unlock(context.getString(R.string.achievement_hints_50))
        }
    }

    fun publishCloudStats(levelName: String) {
        // The level reset in restoreLevelState runs even when cloud sync is off; only the upload
        // depends on that setting.
        Single.fromCallable { restoreLevelState(levelName) }
            .compose(RxSchedulers.getSingleTransformer())
            .subscribe { pNewData: OptionalValue<ByteArray> ->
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
        // The SDK is initialized on every call. A known player id is sent to the listeners;
        // otherwise the player is fetched again, which does nothing without a players client.
        PlayGamesSdk.initialize(context)
        if (signedIn) {
            if (AppUtils.isNotEmpty(playerId)) {
                for (synchronizingView in listeners) synchronizingView.onPlayerIdChanged(playerId ?: "-")
            } else {
                fetchCurrentPlayer()
            }
        } else {
            for (synchronizingView in listeners) synchronizingView.onSignedOut()
        }
    }

    /**
     * When the user is already signed in with an id, the listeners are notified again and the
     * clients are rebuilt, with onlyIfSignedIn also deciding whether the leaderboards are skipped.
     */
    fun signInSilently(activity: Activity, onlyIfSignedIn: Boolean) {
        Timber.d("signInSilently()")
        if (signedIn && AppUtils.isNotEmpty(playerId)) {
            for (synchronizingView in listeners) synchronizingView.onPlayerIdChanged(playerId!!)
            onConnected(activity, onlyIfSignedIn)
            return
        }
        // When not signed in and only a refresh was wanted, nothing happens and the listeners are
        // not notified.
        if (onlyIfSignedIn) return
        val signInClient = PlayGames.getGamesSignInClient(activity)
        signInClient.isAuthenticated().addOnCompleteListener { task: Task<*> ->
            if (task.isSuccessful && (task.getResult() as AuthenticationResult).isAuthenticated) {
                signedIn = true
                onConnected(activity, false)
            } else {
                signedIn = false
                onDisconnected()
            }
        }
    }

    private fun fetchCurrentPlayer() {
        val playerClient: PlayersClient = this.playerClient ?: return
        playerClient.currentPlayer.addOnCompleteListener { pTask: Task<*> ->
            onPlayerLoaded(
                pTask
            )
        }
    }

    fun setZenvaDexEnabled(enabled: Boolean) {
        // This only stores the switch; isZenvaDexEnabled reads it back, and close,
        // publishCloudStats and updateScoresAndAchievements check it before uploading.
        gamePrefs.setAutoSyncEnabled(enabled)
    }

    fun showLeaderboards(activity: Activity) {
        // Without a leaderboards client, or without an intent task, nothing is shown.
        val leaderboardsClient = leaderboardsClient ?: return
        val intentTask = leaderboardsClient.allLeaderboardsIntent
        if (intentTask == null) return
        intentTask
            .addOnSuccessListener { intent: Intent ->
                activity.startActivityForResult(intent, RC_LEADERBOARD_UI) }
            ?.addOnFailureListener { e: Exception ->
                Timber.e(e)
            }
    }

    fun showAchievements(activity: Activity) {
        val achievementsClient = achievementsClient ?: return
        val intentTask = achievementsClient.achievementsIntent
        if (intentTask == null) return
        intentTask
            .addOnSuccessListener { intent: Intent ->
                activity.startActivityForResult(
                    intent,
                    RC_ACHIEVEMENT_UI
                )
            }
            ?.addOnFailureListener { e: Exception ->
                Timber.e(e)
            }
    }

    fun isZenvaDexEnabled() = gamePrefs.isAutoSyncEnabled()

    /**
     * Starts an interactive sign-in through the games sign-in client.
     */
    fun signIn(activity: Activity) {
        // Only success is handled; on failure signedIn and the listeners are left as they were.
        val signInClient = PlayGames.getGamesSignInClient(activity)
        signInClient.signIn().addOnCompleteListener { task: Task<*> ->
            if (task.isSuccessful) {
                signedIn = true
                onConnected(activity, false)
            }
        }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun unlockHintAchievement(activity: Activity) {
        val client = achievementsClient
        // The pending flag is sent by pushPendingHints after the next connection.
        if (client != null) { client.unlock(context.getString(R.string.achievement_hint)) } else { pendingHints.pendingSecond = true }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun unlockFirstHintAchievement(activity: Activity) {
        val client = achievementsClient
        if (client != null) { client.unlock(context.getString(R.string.ach_first_hint)) } else { pendingHints.pendingFirst = true }
    }

    /** Unlocks the achievement, or keeps it pending until the user is signed in. */
    fun unlockCompletionHintAchievement(activity: Activity) {
        val client = achievementsClient
        if (client != null) { client.unlock(context.getString(R.string.ach_completion_hint)) } else { pendingHints.pendingThird = true }
    }

    /** Unlocks score achievements. */
    fun unlockByScore(score: Int) {
        // The thresholds add up; for example, a score of 60 unlocks the first three, at 10, 20 and
        // 50.
        val client = achievementsClient
        if (client == null) return
        if (score >= 10) client.unlock(context.getString(R.string.achievement_solvist))
        if (score >= 20) client.unlock(context.getString(R.string.ach_hinticycle))
        if (score >= 50) client.unlock(context.getString(R.string.create_a_crossword))
        if (score >= 100) client.unlock(context.getString(R.string.achievement_exterminator))
        if (score >= 300) client.unlock(context.getString(R.string.ach_collector))
    }

    /**
     * One flag per hint achievement, set while achievementsClient is null; the flags live only in
     * memory, so they last only as long as this manager.
     */
    private class PendingHints {
        var pendingFirst = false
        var pendingSecond = false
        var pendingThird = false
        var pendingFourth = false
    }

    /** Receives the sign-in state of the player. */
    interface SyncListener {
        /**
         * Called from onDisconnected and from refreshSignIn when signedIn is false.
         */
        fun onSignedOut()

        /**
         * Receives the stored id, or the fallback "unknown" or "-" when it is null.
         */
        fun onPlayerIdChanged(playerId: String)
    }

    /** Receives the results of loading and saving the cloud snapshot. */
    interface SnapshotCallback {
        /**
         * Called after mergeSnapshot has finished the merge, including when the bytes could not be
         * parsed.
         */
        fun onUpdated()

        /**
         * Called when the snapshot is empty or could not be read.
         */
        fun onNoData()

        fun onSaveFailed()

        fun onLoadFailed()

        fun onSaved()
    }

    companion object {
        /**
         * Request codes passed to startActivityForResult when the leaderboard and achievement
         * screens open.
         */
        private const val RC_LEADERBOARD_UI = 5001
        private const val RC_ACHIEVEMENT_UI = 5002
    }

    /**
     * Read by pushPendingHints and set by the unlock hint methods when no achievements client is
     * available.
     */
    private val pendingHints = PendingHints()
}
