/*
 * Shows a store screen with up to four in-app product rows and an optional rewarded-video row,
 * wiring taps to the billing and ads managers. onCreate injects dependencies, registers a purchase
 * listener and an ad listener, and draws rows from whatever product details are already held.
 * onResume refreshes billing and subscribes to the product stream, which refills the purchases
 * list and redraws the rows. A 60-second countdown from the last ad gates the video row and runs
 * between onResume and onPause, while the hint count is observed between onStart and onStop.
 */
package com.belmelor.android.crossword.store

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsHub
import app.billing.BillingManager
import app.billing.RemoteConfigManager
import app.zenvadex.AdsManager
import app.zenvadex.AppUtils
import app.zenvadex.PrefsGameSettings
import app.zenvadex.SoundPlayer
import app.layout.DetailScreenBinding
import purchase.PurchaseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import timber.log.Timber
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

class StoreActivity : AppCompatActivity(), AdsManager.AdsListener {

    private lateinit var binding: DetailScreenBinding
    /**
     * Set only when a purchase flow is launched from a row. It decides whether a successful
     * purchase closes the screen, and it survives recreation through the saved bundle.
     */
    private var buyClicked = false
    private var noVideo = false
    private lateinit var skus: List<String>
    private var priceSubscription = Disposables.empty()
    private var timerSubscription = Disposables.empty()
    /**
     * Product details matched to skus by productId; it stays empty until the stream emits a
     * non-empty list, so rows remain hidden until then.
     */
    private val purchases = ArrayList<ProductDetails>()
    private var purchaseSubscription = Disposables.empty()

    @Inject
    lateinit var prefs: PrefsGameSettings
    @Inject
    lateinit var storeHelper: BillingManager
    @Inject
    lateinit var analyticsWrapper: AnalyticsHub
    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager
    @Inject
    lateinit var adHelper: AdsManager
    @Inject
    lateinit var soundHelper: SoundPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DetailScreenBinding.inflate(layoutInflater)
        setContentView(binding.overlay)

        (applicationContext as App).appComponent.inject(this)
        // Injection must happen before this call, because every @Inject field is lateinit until
        // inject runs.
        adHelper.init(this)

        noVideo = intent.getBooleanExtra("novideo", false)
        buyClicked = savedInstanceState?.getBoolean("buyClicked") ?: false

        val metrics = AppUtils.getDisplayMetrics(this)
        val shortSide = min(metrics.widthPixels, metrics.heightPixels)
        // The actions panel is 85% of the shorter screen side; for example, 1080x1920 gives 918
        // px.
        binding.actionsLayout.layoutParams.width = (shortSide * 0.85).toInt()

        binding.headerImage.setOnClickListener { finish() }
        binding.overlay.setOnClickListener { finish() }
        binding.secondRow.setOnClickListener { onSkuClicked(it) }
        binding.thirdRow.setOnClickListener { onSkuClicked(it) }
        binding.fourthRow.setOnClickListener { onSkuClicked(it) }
        binding.fifthRow.setOnClickListener { onSkuClicked(it) }

        if (!remoteConfigManager.isBtnBuyGreen) {
            binding.secondRow.setBackgroundResource(R.drawable.btn_blue_normal)
            binding.thirdRow.setBackgroundResource(R.drawable.btn_blue_normal)
            binding.fourthRow.setBackgroundResource(R.drawable.btn_blue_normal)
            binding.fifthRow.setBackgroundResource(R.drawable.btn_blue_normal)
        }

        val listener = object : PurchaseListener {
            override fun onError(msg: CharSequence) {
                showError(msg)
            }

            override fun onPurchased(purchase: Purchase) {
                App.showToast(this@StoreActivity, getString(R.string.tip_thanks))
                soundHelper.playTick(2)
                // A purchase reported without a tap on a row here shows the toast but leaves the
                // screen open.
                if (buyClicked) finish()
            }
        }

        storeHelper.setListener(listener)
        adHelper.addListener(this)

        // The position of each sku fixes which row shows it; onSkuClicked reads indices 0 to 3 by
        // button id.
        skus = storeHelper.getSellItems()

        updateStoreUi()

        // The video row appears only when a reward is ready and the caller did not pass
        // novideo=true.
        if (adHelper.isRewardAvailable() && !noVideo) {
            binding.firstRow.visibility = View.VISIBLE
            val cnt = remoteConfigManager.videoReward
            binding.valueText12.text = resources.getQuantityString(R.plurals.hints, cnt, cnt)
            binding.firstRow.setOnClickListener { adHelper.showRewarded(this) }
        }
    }

    override fun onRewardGranted(amount: Int) {
        prefs.addHints(amount)
        // The tick argument is one less than the reward; for example, 3 hints gives playTick(2).
        soundHelper.playTick(amount - 1)
        App.showToast(this, getString(R.string.tip_thanks))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        adHelper.removeListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Disposing here stops the countdown; onResume recomputes it from lastAdShownTime instead
        // of resuming it.
        timerSubscription.dispose()
        purchaseSubscription.dispose()
    }

    override fun onResume() {
        super.onResume()
        adHelper.onStart(this)
        updateCountdown()

        storeHelper.refresh()
        // An empty emission keeps the previously loaded products and only shows the secondary bar.
        purchaseSubscription = storeHelper.getProductsStream().observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                if (list.isNotEmpty()) {
                    purchases.clear()
                    purchases.addAll(list)
                    updateStoreUi()
                } else {
                    binding.secondaryBar.visibility = View.VISIBLE
                }
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("buyClicked", buyClicked)
    }

    override fun onStart() {
        super.onStart()
        priceSubscription = prefs.hintProgress.observeOn(AndroidSchedulers.mainThread())
            .subscribe { integer -> binding.valueText1.text = getString(R.string.hints_header, integer) }
    }

    override fun onStop() {
        super.onStop()
        priceSubscription.dispose()
    }

    override fun onDismissed() {}

    private fun onSkuClicked(view: View) {
        // Each button id maps to a fixed sku position; a click from any other view is ignored.
        val key = when (view.id) {
            R.id.btn_store_1 -> skus[0]
            R.id.btn_store_2 -> skus[1]
            R.id.btn_store_3 -> skus[2]
            R.id.btn_store_4 -> skus[3]
            else -> return
        }

        analyticsWrapper.onPurchaseClicked(key)

        // If details for this sku have not loaded yet, the click is still reported to analytics,
        // but no flow starts and buyClicked stays unchanged.
        purchases.firstOrNull { it.productId == key }?.let {
            buyClicked = true
            storeHelper.launchPurchaseFlow(it, this)
            Timber.tag("checkout").d("startPurchaseFlow: success")
        }
    }

    private fun showError(sequence: CharSequence) {
        Timber.d("displayAnErrorIfNeeded %s", sequence)
        // Skips the UI changes when the screen is already closing, so no toast appears.
        if (isFinishing) return

        binding.secondaryBar.visibility = View.GONE
        App.showToast(this, sequence)
    }

    // The reward video button stays disabled until 60 seconds have passed since the last ad
    private fun updateCountdown() {
        val total = 60L
        // Elapsed whole seconds since the last ad; for example, 45 s ago gives value 45 and
        // remaining 15.
        val value = (System.currentTimeMillis() - adHelper.lastAdShownTime) / 1000
        if (value < total) {
            val remaining = total - value
            binding.loadingBar.progress = value.toInt()
            binding.valueText17.text = remaining.toString()
            binding.imageContainer.visibility = View.VISIBLE
            binding.iconImage.visibility = View.INVISIBLE
            binding.firstRow.isEnabled = false
            // interval emits 0, 1, 2 and so on, once per second, and take(remaining) stops after
            // that many ticks. With value 45, the first tick shows progress 45 and text 15, the
            // last tick (idx 14) shows 1, and completion then re-enables the row.
            timerSubscription = Observable
                .interval(1L, TimeUnit.SECONDS)
                .take(remaining)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ idx ->
                    binding.loadingBar.progress = (value + idx).toInt()
                    binding.valueText17.text = (total - value - idx).toString()
                }, { Timber.e(it) }, { onTimerComplete() })
        } else {
            // At least 60 s have passed, so the row is enabled at once; iconImage keeps whatever
            // visibility it already had.
            binding.firstRow.isEnabled = true
            binding.imageContainer.visibility = View.INVISIBLE
            binding.valueText17.text = ""
        }
    }

    private fun onTimerComplete() {
        binding.firstRow.isEnabled = true
        binding.imageContainer.visibility = View.INVISIBLE
        binding.valueText17.text = ""
        binding.iconImage.visibility = View.VISIBLE
        binding.firstRow.isEnabled = true
    }

    private fun updateStoreUi() {
        if (isFinishing) return

        val rows = arrayOf(binding.secondRow, binding.thirdRow, binding.fourthRow, binding.fifthRow)
        // Rows are filled only once product details exist; otherwise all rows are hidden and the
        // secondary bar is shown.
        if (AppUtils.isNotEmptyCollection(purchases)) {
            binding.secondaryBar.visibility = View.GONE
            val values = arrayOf(
                    binding.valueText13, binding.valueText14, binding.valueText15, binding.valueText16)
            val prices = arrayOf(
                    binding.valueText5, binding.valueText7, binding.valueText9, binding.valueText11)
            val amounts = arrayOf(
                    binding.valueText4, binding.valueText6, binding.valueText8, binding.valueText10)
            // Rows follow the order of skus, not the order of purchases; a sku with no matching
            // details leaves its row as it was.
            skus.forEachIndexed { index, sku ->
                purchases.firstOrNull { it.productId == sku }?.let {
                    rows[index].visibility = View.VISIBLE
                    values[index].text = storeHelper.stripTrailingParens(it.title)
                    // Requires every listed product to carry one-time offer details.
                    amounts[index].text = it.oneTimePurchaseOfferDetails!!.formattedPrice
                    prices[index].text = it.description
                    // The description shows only for rows after the first, and only when it is
                    // non-empty. INVISIBLE keeps its space so the row layout does not shift.
                    prices[index].visibility = if (index > 0 && AppUtils.isNotEmpty(it.description)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
            }
        } else {
            binding.secondaryBar.visibility = View.VISIBLE
            // With no products loaded, all four product rows are hidden but keep their space.
            for (i in 0 until 4) {
                rows[i].visibility = View.INVISIBLE
            }
        }
    }
}
