/*
 * Plays the game's short effects through a SoundPool and longer asset tracks through a
 * MediaPlayer. The six effects are loaded once, when the object is built. The load callback
 * records each sample id in loadedSounds, and playSound plays a sample only after that and only
 * while sound is on in settings. Each public play method adds its own setting checks before
 * calling playSound, and playTrack replaces any previous music player with a new one.
 */
package app.zenvadex

import logging.Logger
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import com.belmelor.android.crossword.R

class SoundPlayer(private val context: Context, private val prefs: PrefsGameSettings) {

    private val soundPool: SoundPool
    /**
     * Maps a raw resource id to the sample id SoundPool returned for it.
     */
    private val soundIds = HashMap<Int, Int>()
    /**
     * Filled from the load-complete callback, so samples become playable one by one after
     * construction.
     */
    private val loadedSounds = mutableSetOf<Int>()
    private var musicPlayer: MediaPlayer? = null

    init {
        val attr = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        soundPool = SoundPool.Builder().setMaxStreams(6).setAudioAttributes(attr).build()
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            loadedSounds.add(sampleId)
            Logger.log("SoundPool loaded $sampleId $status")
        }
        soundIds[R.raw.loss] = soundPool.load(context, R.raw.loss, 1)
        soundIds[R.raw.tap] = soundPool.load(context, R.raw.tap, 1)
        soundIds[R.raw.win] = soundPool.load(context, R.raw.win, 1)
        soundIds[R.raw.start_game] = soundPool.load(context, R.raw.start_game, 1)
        soundIds[R.raw.end_game] = soundPool.load(context, R.raw.end_game, 1)
        soundIds[R.raw.lose_game] = soundPool.load(context, R.raw.lose_game, 1)

    }

    private fun isMusicOn(): Boolean {
        return prefs.isSoundCells()
    }

    private fun isLoaded(resId: Int): Boolean {
        return soundIds[resId]?.let { loadedSounds.contains(it) } ?: false
    }

    private fun playSound(resId: Int, loop: Int = 0, volume: Float = 0.4f) {
        if (!isLoaded(resId) || !isSoundOn()) {
            Logger.log("Sound not played! resID = ${soundIds[resId]} ${isLoaded(resId)} ${isSoundOn()}")
            return
        }
        try {
            soundIds[resId]?.let {
                // loop is clamped to 0..9 repeats, so a negative count cannot become SoundPool's
                // -1 endless loop; a value of n plays the sample n + 1 times.
                soundPool.play(it, volume, volume, 1, loop.coerceAtLeast(0).coerceAtMost(9), 1f)
            }
        } catch (e: Exception) {
            Logger.logError(e, "Sound not played!")
        }

    }

    fun isReady(): Boolean {

        // True once at least five of the six samples have reported completion.
        return loadedSounds.size >= 5
    }


    fun playWin() {
        // The win sound needs both the sound setting and isSoundCells to be on.
        if (isSoundOn() && isMusicOn()) {
            playSound(R.raw.win)
        }
    }

    fun playTap() {
        if (isSoundOn()) {
            playSound(R.raw.tap)
        }
    }

    fun playTick(count: Int) {
        if (isSoundOn()) {
            // count is the number of extra repeats, so playTick(3) plays the tap four times.
            playSound(R.raw.tap, count)
        }
    }

    fun playError() {
        // Quieter than the 0.4 default; playSound still checks the sound setting.
        playSound(R.raw.loss, volume = 0.2f)
    }

    fun playTrack(filename: String): Boolean {
        return try {
            // The asset is opened first, so a missing file throws before the current track is
            // touched, and the method returns false.
            val assetFileDescriptor = context.assets.openFd("au/$filename.mp3")
            // The previous player is stopped if it is still playing, and released in any case.
            if (musicPlayer?.isPlaying == true) {
                musicPlayer?.stop()
            }
            musicPlayer?.release()
            musicPlayer = MediaPlayer()
            musicPlayer?.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
            assetFileDescriptor.close()
            musicPlayer?.prepare()
            musicPlayer?.setVolume(1f, 1f)
            musicPlayer?.isLooping = false
            musicPlayer?.start()
      true
        } catch (e: Exception) {
            Logger.logException(e)
            false
        }
    }

    fun playEnd(type: Int) {
        if (isSoundOn()) {
            when (type) {
                // Type 2 selects the losing jingle; every other value plays the normal ending.
                2 -> playSound(R.raw.lose_game)
                else -> playSound(R.raw.end_game)
            }
        }
    }

    fun playStart() {
        if (isSoundOn()){
            playSound(R.raw.start_game)
        }
    }

    fun release() {

    }

    fun isSoundOn(): Boolean {
        return prefs.isSound()
    }
}
