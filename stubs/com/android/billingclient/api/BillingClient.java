// Stand-in for Google Play Billing (com.android.billingclient:billing), not the real SDK.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers as Play does for an install that has bought nothing: the connection succeeds, no purchase
 * is owned, and a launched purchase flow never completes by itself. Only a test's own call to
 * {@link StandInBilling} may offer products or hand the app a purchase.
 */
public final class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored in this stub; Play Billing uses it to bind to the Play service.
        return new Builder();
    }

    PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        StandInBilling.register(this);
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(ok());
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> result = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = StandInBilling.findProduct(product.getProductId());
            if (details != null) {
                result.add(details);
            }
        }
        post(() -> listener.onProductDetailsResponse(ok(), result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = StandInBilling.ownedPurchases();
        post(() -> listener.onQueryPurchasesResponse(ok(), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        StandInBilling.consume(params.getPurchaseToken());
        post(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
    }

    /** The flow counts as launched; no result comes back unless a test hands one over. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike Play Billing, which opens its purchase screen, this stub shows nothing and
        // ignores both arguments.
        return ok();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
