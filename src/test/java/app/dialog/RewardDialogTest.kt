package app.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.layout.MediaItemBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The daily reward MainActivity shows: the streak's hints once a day, doubled by video from day 3, a share bonus. */
@RunWith(RobolectricTestRunner::class)
class RewardDialogTest {

    /**
     * A getter, so each test reads the prefs of its own application instance.
     */
    private val prefs get() = (RuntimeEnvironment.getApplication() as App).appComponent.prefs
    private val time = TestScheduler()

    @Before
    fun setUp() {
        // Rx timers on the computation scheduler then follow this clock, moved only by pass().
        RxJavaPlugins.setComputationSchedulerHandler { time }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the Rx clock, then runs what that posted to the main looper.
     */
    private fun pass(seconds: Long) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    /** The last visit was yesterday, when the reward of day [yesterday] was collected. */
    private fun lastVisitYesterday(yesterday: Int) {
        prefs.markNotFirstPlay()
        // Exactly one day back, so this opening counts as the next day of the streak.
        prefs.setLastOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        prefs.setDailyRewardCounter(yesterday)
        prefs.setDailyRewardCollected(true)
    }

    private fun openMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        pass(2) // the start checks wait for the toolbar's hints label
        return main
    }

    private fun dialog(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("rewardDialog") as RewardDialog?

    private fun views(main: MainActivity) = MediaItemBinding.bind(dialog(main)!!.requireView())

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    @Test
    fun theStreakRewardIsCollectedOncePerDay() {
        // Day 1 was collected yesterday, so today is day 2, worth 2 hints.
        lastVisitYesterday(1)
        val main = openMain()
        val b = views(main)
        val before = prefs.hintsCount
        assertEquals(2, prefs.dailyRewardCounter)
        assertEquals(View.GONE, b.subtitleText.visibility) // no doubling before day 3

        click(b.titleText)
        assertEquals(before + 2, prefs.hintsCount)
        assertTrue(prefs.isDailyRewardCollected)
        // The thumbnail closes the dialog.
        click(b.thumbnail)
        assertNull(dialog(main))
        assertEquals((before + 2).toString(), main.hintsLabel()!!.text.toString())

        // A second opening flagged alreadySeen must show no dialog and grant nothing.
        val again = openMain(Intent().putExtra("alreadySeen", true))
        assertNull(dialog(again))
        assertEquals(before + 2, prefs.hintsCount)
    }

    @Test
    fun fromDayThreeAVideoDoublesTheReward() {
        // Day 3 is worth 3 hints, which the video doubles to 6.
        lastVisitYesterday(2)
        val main = openMain()
        pass(2)
        val b = views(main)
        val before = prefs.hintsCount
        assertEquals(View.VISIBLE, b.subtitleText.visibility)
        assertEquals(main.getString(R.string.get_reward_number, 6), b.subtitleText.text.toString())

        click(b.subtitleText)
        assertEquals(before, prefs.hintsCount) // the video only raises today's amount
        assertEquals(main.getString(R.string.collect_reward, 6), b.titleText.text.toString())
        click(b.titleText)
        assertEquals(before + 6, prefs.hintsCount)
    }

    @Test
    fun afterCollectingTheDialogOffersTheShareBonusAndAVideo() {
        lastVisitYesterday(1)
        val main = openMain()
        click(views(main).titleText)
        click(views(main).thumbnail)

        click(main.hintsLabel()!!.parent as View) // the toolbar's reward item
        val b = views(main)
        val before = prefs.hintsCount
        // +5 is the share bonus, granted when the title is clicked.
        assertTrue(b.titleText.text.toString().endsWith("(+5)"))
        click(b.titleText)
        assertEquals(before + 5, prefs.hintsCount)
        assertTrue(prefs.isAppShared)

        pass(2)
        assertEquals(main.getString(R.string.wait, 3), b.subtitleText.text.toString())
        click(b.subtitleText)
        // The video adds 3 on top of the 5 share hints: 8 in all.
        assertEquals(before + 8, prefs.hintsCount)
        assertNotNull(dialog(main))
        // The dialog stays open, but the video offer is gone once used.
        assertFalse(b.subtitleText.visibility == View.VISIBLE)
    }

    /** Issue 29 #32: a resume while the dialog waits for an ad drops the earlier wait, so none fires once the dialog is closed. */
    @Test
    fun aWaitFromAnEarlierResumeDoesNotOutliveTheDialog() {
        val errors = mutableListOf<Throwable>()
        // Errors from the Rx chain land here instead of failing the test, so none may appear.
        RxJavaPlugins.setErrorHandler { errors += it }
        lastVisitYesterday(2)
        // Not collected, so the dialog offers today's reward.
        prefs.setDailyRewardCollected(false)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup() // no ad has loaded yet
        val dialog = RewardDialog.newInstance(3)
        dialog.show(host.get().supportFragmentManager, "rewardDialog")
        idle()
        host.pause().resume()
        idle()
        dialog.dismiss()
        idle()
        // An ad loads after the dismiss; a leftover wait would fire within the 5 seconds passed.
        dialog.adHelper.loadAds()
        pass(5)
        assertEquals(emptyList<Throwable>(), errors)
    }
}
