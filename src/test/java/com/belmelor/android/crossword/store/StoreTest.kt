package com.belmelor.android.crossword.store

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.layout.DetailScreenBinding
import app.zenvadex.AppDatabase
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInBilling
import com.belmelor.android.crossword.App
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import timber.log.Timber
import java.util.concurrent.TimeUnit

/** The hint store: packs from the billing stand-in, purchases through the app's own check, the rewarded video row. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    /**
     * A getter, so each read goes to the application Robolectric created for the running test.
     */
    private val prefs get() = (RuntimeEnvironment.getApplication() as App).appComponent.prefs
    private val time = TestScheduler()

    @Before
    fun setUp() {
        // Computation-scheduler work goes to the test clock, so timed work there moves only when
        // advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        StandInBilling.reset()
        // The id "hints_125" gives the title "125 Hints (Crossword)". The pack at index i costs
        // "i.99 €", so the fourth pack shows "3.99 €".
        StandInBilling.setProducts(AppDatabase.HINT_PACKS_PRIMARY.mapIndexed { i, id ->
            ProductDetails("""{"productId":"$id","title":"${id.substring(6)} Hints (Crossword)","description":"pack $i",
                "oneTimePurchaseOfferDetails":{"formattedPrice":"$i.99 €"}}""")
        })
    }

    @After
    fun tearDown() {
        StandInBilling.reset()
        RxJavaPlugins.reset()
        // A tree planted by one test would otherwise keep adding to that test's list.
        Timber.uprootAll()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling after setup delivers the connection, product and ad-load answers posted while the
     * screen started.
     */
    private fun open(): ActivityController<StoreActivity> =
        Robolectric.buildActivity(StoreActivity::class.java).setup().also { idle() }

    private fun binding(store: StoreActivity) =
        DetailScreenBinding.bind(store.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    @Test
    fun listsTheHintPacksBillingOffersAndTheHintsCount() {
        val b = binding(open().get())
        assertEquals(View.GONE, b.secondaryBar.visibility)
        assertEquals(listOf("50 Hints", "125 Hints", "250 Hints", "900 Hints"),
            listOf(b.valueText13, b.valueText14, b.valueText15, b.valueText16).map { it.text.toString() })
        assertEquals("3.99 €", b.valueText10.text.toString())
        assertEquals(View.VISIBLE, b.fifthRow.visibility)
        assertTrue(b.valueText1.text.toString().contains(prefs.hintsCount.toString()))
    }

    @Test
    fun withoutProductsFromBillingNoPackIsOffered() {
        // This must come before open(), because the products are queried while the screen starts.
        StandInBilling.setProducts(emptyList())
        val b = binding(open().get())
        assertEquals(View.VISIBLE, b.secondaryBar.visibility)
        assertEquals(View.INVISIBLE, b.secondRow.visibility)
    }

    @Test
    fun buyingEndsUnpaidAndAPurchaseFailingTheSignatureCheckGrantsNoHints() {
        val store = open()
        val b = binding(store.get())
        val before = prefs.hintsCount
        b.thirdRow.performClick()
        idle()
        assertFalse(store.get().isFinishing)
        assertEquals(before, prefs.hintsCount)

        val log = ArrayList<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { log.add(message) }
        })
        // The app's own check does not accept this signature, so the purchase is logged as failed
        // and grants nothing.
        StandInBilling.deliverPurchase(Purchase("""{"productId":"hints_125","purchaseToken":"t1","purchaseState":0}""", "c2lnbmVk"))
        idle()
        assertEquals(before, prefs.hintsCount)
        assertTrue(log.toString(), log.any { it.startsWith("Purchase verification failed") })
        assertFalse(prefs.isBuyer)
        assertFalse(store.get().isFinishing)
    }

    @Test
    fun watchingAVideoAddsItsHintsAndStartsTheMinuteCooldown() {
        // An earlier screen's onResume loads the ads; the store shows the video row once one is ready.
        open().pause().stop().destroy()
        val store = open()
        val b = binding(store.get())
        assertEquals(View.VISIBLE, b.firstRow.visibility)
        assertTrue(b.firstRow.isEnabled)
        val before = prefs.hintsCount

        b.firstRow.performClick()
        idle()
        // One watched video adds 3 hints.
        assertEquals(before + 3, prefs.hintsCount)
        assertTrue(b.valueText1.text.toString().contains((before + 3).toString()))

        store.pause().resume() // the ad's screen closes
        idle()
        assertFalse(b.firstRow.isEnabled)
        assertEquals(View.VISIBLE, b.imageContainer.visibility)
        // After 30 of the 60 seconds the row stays disabled; the next 30 end the cooldown.
        time.advanceTimeBy(30, TimeUnit.SECONDS)
        idle()
        assertFalse(b.firstRow.isEnabled)
        time.advanceTimeBy(30, TimeUnit.SECONDS)
        idle()
        assertTrue(b.firstRow.isEnabled)
        // The countdown text is cleared once the cooldown ends.
        assertEquals("", b.valueText17.text.toString())
    }
}
