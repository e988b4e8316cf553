// Stand-in for Google Play Billing (com.android.billingclient:billing), not the real SDK.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Test hook of the billing stand-in (no such class exists in Play Billing). Nothing here is called by
 * the app: by default Play offers no products and the user owns nothing.
 */
public final class StandInBilling {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Set<BillingClient> clients = Collections.newSetFromMap(new WeakHashMap<>());

    private StandInBilling() {
    }

    /** Products that product-detail queries answer with, by product id. */
    public static synchronized void setProducts(List<ProductDetails> details) {
        products.clear();
        for (ProductDetails d : details) {
            products.put(d.getProductId(), d);
        }
    }

    /**
     * Hands a purchase to the app as a finished purchase flow would: it becomes owned (until consumed)
     * and goes to every connected client's PurchasesUpdatedListener with OK, on the main thread.
     */
    public static void deliverPurchase(Purchase purchase) {
        List<BillingClient> targets;
        synchronized (StandInBilling.class) {
            owned.add(purchase);
            targets = new ArrayList<>(clients);
        }
        List<Purchase> purchases = Collections.singletonList(purchase);
        for (BillingClient client : targets) {
            PurchasesUpdatedListener listener = client.getPurchasesUpdatedListener();
            if (listener != null) {
                BillingClient.post(() -> listener.onPurchasesUpdated(
                        new BillingResult(BillingClient.BillingResponseCode.OK, ""), purchases));
            }
        }
    }

    /** Back to the default: no products, nothing owned, no clients. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        clients.clear();
    }

    static synchronized void register(BillingClient client) {
        clients.add(client);
    }

    static synchronized ProductDetails findProduct(String productId) {
        return products.get(productId);
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    static synchronized void consume(String purchaseToken) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
            }
        }
    }
}
