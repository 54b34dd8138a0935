// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store.
// Only the members this project calls. It connects, answers queries from StandInStore (empty
// unless a test adds a product or a purchase) and answers every billing flow as not bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context goes unused here, unlike Play Billing, which needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This is ignored, and build() does not demand it, unlike Play Billing, which throws when
         * pending purchases are not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * This reports OK for any feature name while connected, whereas Play Billing answers per
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? ok() : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * This answers even when not connected, whereas Play Billing reports SERVICE_DISCONNECTED.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = StandInStore.purchases(params.getProductType());
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), owned));
    }

    /**
     * This calls back synchronously before returning, whereas Play Billing answers asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        List<QueryProductDetailsParams.Product> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = StandInStore.product(product.getProductId(), product.getProductType());
            if (details != null) found.add(details); else unfetched.add(product);
        }
        responseListener.onProductDetailsResponse(ok(), new QueryProductDetailsResult(found, unfetched));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        StandInStore.acknowledge(params.getPurchaseToken());
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed = StandInStore.consume(params.getPurchaseToken());
        BillingResult answer = consumed ? ok() : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> responseListener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    /** The flow opens and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not bought"), null));
        return ok();
    }
}
