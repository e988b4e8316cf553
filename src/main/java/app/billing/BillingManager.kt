/*
 * Sells and delivers consumable hint packs through Google Play Billing. Construction connects the
 * BillingClient. Once setup reports OK, it loads product details for the ids that getSellItems
 * returns and replays the purchases the user already owns. Product details are published through
 * getProductsStream. New purchases and queried purchases both flow into processPurchases, which
 * consumes each verified purchase; after Play confirms the consume, hints are added to prefs and
 * the single PurchaseListener is notified. Errors reach that listener as text built by
 * getErrorMessage.
 */
package app.billing

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsHub
import app.zenvadex.AppDatabase
import app.zenvadex.AppUtils
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import logging.Logger
import purchase.PurchaseListener
import purchase.PurchaseVerifier
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class BillingManager(
    private val context: Context,
    private val remoteConfigManager: RemoteConfigManager,
    private val analyticsWrapper: AnalyticsHub,
    private val prefs: PrefsGameSettings
) {
    /**
     * Routes each purchase result that Play reports to onPurchasesUpdated.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
    /**
     * The library rejects a build without enablePendingPurchases. Pending purchases then arrive in
     * PENDING state, and processPurchases skips them until they become PURCHASED.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()
    /**
     * Keeps the latest product list, so a subscriber that arrives late still gets the most recent
     * value at once.
     */
    private val productsSubject: BehaviorSubject<List<ProductDetails>> = BehaviorSubject.create()
    private var purchaseListener: PurchaseListener? = null

    init {
        // Seeding with an empty list gives subscribers an immediate value before any Play
        // response, so the store can render empty instead of waiting.
        productsSubject.onNext(emptyList())
        connectBillingClient()
    }

    private fun connectBillingClient() {
        // Setup is asynchronous, and the client is not ready until this callback reports OK, so
        // both queries start only from here.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.log("onBillingSetupFinished")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    queryPurchases()
                }
            }

            // Nothing reconnects here. A new connection is attempted only when refresh or
            // launchPurchaseFlow finds the client not ready.
            override fun onBillingServiceDisconnected() {
                Logger.log("onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Drops a trailing balanced parenthetical and trims what remains. For "Hints (Crossword)",
     * findMatchingParen returns 6, the substring is "Hints ", and trimming yields "Hints". A title
     * without a trailing ')' is returned as is, and so is one whose match is at index 0 or
     * unmatched, such as "(Pack)" or "a)".
     */
    fun stripTrailingParens(title: String): String {
        if (title.isEmpty()) {
            return ""
        }
        if (title[title.length - 1] != ')') {
            return title
        }
        val findPos = findMatchingParen(title)
        if (findPos > 0) {
            var string = title.substring(0, findPos)
            var start = 0
            var end = string.length - 1
            // While true, the loop skips blanks from the front; once a visible char is found, it
            // switches to trimming from the back.
            var leadingWhitespaceInProgress = true
            // Trims whitespace and control characters from both ends
            while (start <= end) {
                // Like String.trim, any char at or below space counts as blank, and which end is
                // checked depends on the phase.
                val isBeforeLetter = string[if (leadingWhitespaceInProgress) start else end] <= ' '
                if (leadingWhitespaceInProgress) {
                    if (isBeforeLetter) {
                        start++
                    } else {
                        leadingWhitespaceInProgress = false
                    }
                } else {
                    if (!isBeforeLetter) {
                        break
                    }
                    end--
                }
            }

            // If the prefix is all blanks, start passes end, the range is empty and the result is
            // "".
            string = string.subSequence(start, end + 1).toString()
            return string
        }
        return title
    }

    /**
     * Maps a Play response code to text for the listener: OK gives an empty string,
     * DEVELOPER_ERROR gives its own name, and every other code gives a string resource looked up
     * through the context.
     */
    private fun getErrorMessage(responseCode: Int): CharSequence {
        val resId: Int
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> return ""
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> resId = R.string.star_error_canceled
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> return "DEVELOPER_ERROR"
            else -> resId = R.string.star_error_default
        }
        return context.getText(resId)
    }

    /**
     * Consuming lets the same one-time product be bought again. Hints are granted only in the
     * consume callback, not here.
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { billingResult, outToken -> onConsumeResponse(purchase, billingResult, outToken) }
    }

    /**
     * Hints are granted only after Play confirms the consume. A failed consume leaves the purchase
     * owned, so it goes through processPurchases again the next time queryPurchases runs.
     */
    private fun onConsumeResponse(purchase: Purchase, billingResult: BillingResult, outToken: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the first product id of the purchase decides the hint count.
            val sku = purchase.products.firstOrNull()
            Logger.log("Consumption successful. Provisioning. %s", sku)
            // Hint pack ids look like "hints_<count>"
            val hintsFromSku = sku?.takeIf { it.startsWith("hints_") }
                ?.split("_")
                ?.takeIf { it.size > 1 }
                ?.let { AppUtils.parseIntOrDefault(it[1], 50) }
                ?: 50
            // From the chain above, "hints_100" splits to ["hints", "100"], and the second part is
            // parsed with 50 as the fallback. A null id, or one that does not start with "hints_",
            // yields 50.
            prefs.addHints(hintsFromSku)
            prefs.setBuyer(true)
            purchaseListener?.onPurchased(purchase)
            analyticsWrapper.onHintsConsumed(sku ?: "unknown_sku")
        } else {
            Logger.log(billingResult.debugMessage)
            purchaseListener?.onError(getErrorMessage(billingResult.responseCode))
        }
    }

    // Returns the index of the '(' matching the trailing ')', or -1
    private fun findMatchingParen(base64EncodedPublicKey: String): Int {
        // Scans right to left: ')' raises the depth and '(' lowers it, and the first index where
        // the depth returns to zero is the match. With step 1 the loop condition is i > -1, so
        // index 0 is checked. For "Pack (a (b))" the depth reaches 0 at the '(' at index 5. If the
        // last char is not a parenthesis, the depth is already 0 there and that index is returned.
        val position = base64EncodedPublicKey.length - 1
        val step = 1
        var level = 0
        var i = position
        while (step * i > step * -1) {
            if (base64EncodedPublicKey[i] == ')') {
                level++
            } else if (base64EncodedPublicKey[i] == '(') {
                level--
            }
            if (level == 0) {
                return i
            }
            i -= step
        }
        return -1
    }

    /**
     * Passes the contactEmail value, the purchase's raw JSON and its signature to
     * PurchaseVerifier. processPurchases consumes nothing that this rejects.
     */
    private fun isPurchaseValid(purchase: Purchase): Boolean {
        return PurchaseVerifier.verify(contactEmail, purchase.originalJson, purchase.signature)
    }

    /**
     * Requests details for every id from getSellItems as in-app one-time products, so the current
     * remote config variant decides what the store lists.
     */
    private fun queryProductDetails() {
        val productList = getSellItems().map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onProductDetailsResponse(billingResult, productDetailsList)
        }
    }

    /**
     * An empty result leaves the last published list in place rather than clearing the store.
     */
    private fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        Logger.log("onSkuDetailsResponse ")
        if (productDetailsList.isNotEmpty()) {
            productsSubject.onNext(productDetailsList)
        }
    }

    /**
     * Callers pass purchases through toSet, so equal Purchase entries in one batch are handled
     * once.
     */
    private fun processPurchases(purchases: Set<Purchase>) {
        val skus = purchases.joinToString(transform = { purchase ->
            purchase.products.firstOrNull() ?: "null"
        })
        Logger.log("processPurchases: %s", skus)
        val iterator = purchases.iterator()
        while (iterator.hasNext()) {
            val purchase = iterator.next()
            // PENDING and UNSPECIFIED purchases are skipped. They come through here again when a
            // later update or query reports them as PURCHASED.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && isPurchaseValid(purchase)) {
                consumePurchase(purchase)
            }
        }
    }

    /**
     * OK with a null list does nothing. USER_CANCELED is silent, so backing out of the purchase
     * sheet shows no error. Any other code reaches the listener.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Logger.log("onPurchasesUpdated %s", purchases?.size)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                processPurchases(purchases.toSet())
            }
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseListener?.onError(getErrorMessage(billingResult.responseCode))
        }
    }

    /**
     * Replays the in-app purchases the user owns, which covers ones bought while the app was
     * closed and ones whose consume did not go through.
     */
    private fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            onPurchasesQueried(billingResult, purchaseList)
        }
    }

    /**
     * The returned list is processed before the error check, so a non-OK code both consumes any
     * listed purchases and reports an error.
     */
    private fun onPurchasesQueried(billingResult: BillingResult, purchaseList: List<Purchase>) {
        processPurchases(purchaseList.toSet())
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            purchaseListener?.onError(getErrorMessage(billingResult.responseCode))
        }
    }

    /**
     * RemoteConfigManager normalizes itemsVariant to 1 or 2, so 1 selects HINT_PACKS_PRIMARY and
     * any other value selects the secondary list.
     */
    fun getSellItems(): List<String> {
        return if (remoteConfigManager.itemsVariant == 1) {
            AppDatabase.HINT_PACKS_PRIMARY
        } else {
            AppDatabase.HINT_PACKS_SECONDARY
        }
    }

    /**
     * hide() hands out a plain Observable, so callers cannot push values into the subject.
     */
    fun getProductsStream(): Observable<List<ProductDetails>> {
        return productsSubject.hide()
    }

    /**
     * When the client is not ready, this shows nothing and returns false; it only starts
     * reconnecting, and the caller has to try again. True means the sheet was launched, and the
     * outcome arrives later through onPurchasesUpdated.
     */
    fun launchPurchaseFlow(sku: ProductDetails, activity: Activity): Boolean {
        if (!billingClient.isReady) {
            connectBillingClient()
            return false
        }
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(sku)
                .build()
        )
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        val responseCode = billingClient.launchBillingFlow(activity, flowParams).responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.log("ERROR!!!")
            purchaseListener?.onError(getErrorMessage(responseCode))
            return false
        }
        return true
    }

    /**
     * Either reconnects, in which case the setup callback runs both queries, or runs them directly
     * when the client is ready; both paths end in the same reloads.
     */
    fun refresh() {
        if (!billingClient.isReady) {
            connectBillingClient()
        } else {
            queryProductDetails()
            queryPurchases()
        }
    }

    /**
     * Only one listener is held. A new call replaces it and null detaches it, after which results
     * and errors are dropped.
     */
    fun setListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    companion object {
        // Base64 public key used to verify purchase signatures
        val contactEmail: String
            get() {
                // Computed on every access; the result is not cached.
                return Cipher.decrypt(
                    "IjsgNyREJSs0JwwcCQIFaVoYXS0zODArbyUqNQE2VSAkJWchLAokMSgkKG8KEAUnFiwvBDhAJgYkGRkEXht4Eg4TJh4kCj0gGFo2Gyg3GDYud1QHJQgGPlY4CFsmLAkDER8tDkMOHwALJis0XCh/ISAGJEEBMC9PJww9bz8bIj8kRBkcPTlZGQEKYSAHFCY9HSgNFVwLKDkGBAEeQgELBiQhPSokXB59OzYLHCBeJhxgAhIvJyQmKVFdXAE8JF4hJw0KZFY3AwY/N1YKDh0JBywcKlkPWhslLkU4EDUWD199GQAbGTEtJhd2IFIcLzYAUzEEZAxaCScbEUEDWwJVNxouGUo4Xh1IDCMlPC1eVXoWEjE3LCMSWCtJVyRGJBMaPQtgUFZOKRUKGDoZREgsGVwjOCIuBTUoNDgtFVEBGEonOwApHjoUAXYtTkISJi9RXy8XMiU0BB9dXj5oIT80JxMVAwUAewQHBysAMAQ9RgkHAg0QKBgmWWEPDjohPT9aX1ktITcRJi8=",
                    "owner@company.example"
                )
            }
    }
}
