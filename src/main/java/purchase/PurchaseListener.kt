package purchase

import com.android.billingclient.api.Purchase

/**
 * Told by BillingManager how a purchase ended: consumed and granted, or failed with a message.
 */
interface PurchaseListener {
    /**
     * Called instead of onPurchased; there is no purchase to pass.
     */
    fun onError(message: CharSequence)

    fun onPurchased(purchase: Purchase)
}
