// Part of the Play Billing stand-in (see BillingClient.java): what the store holds. It starts
// empty; only a test's own call adds a product or a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class StandInStore {
    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private StandInStore() {
    }

    public static synchronized void addProduct(ProductDetails details) {
        products.add(details);
    }

    public static synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static synchronized void clear() {
        products.clear();
        purchases.clear();
    }

    static synchronized ProductDetails product(String id, String type) {
        for (ProductDetails details : products) {
            if (details.getProductId().equals(id) && details.getProductType().equals(type)) return details;
        }
        return null;
    }

    /**
     * A purchase is listed only when one of its product ids was added through addProduct with this
     * type.
     */
    static synchronized List<Purchase> purchases(String type) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (String id : purchase.getProducts()) {
                if (product(id, type) != null) {
                    owned.add(purchase);
                    break;
                }
            }
        }
        return owned;
    }

    static synchronized void acknowledge(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) purchase.acknowledged = true;
        }
    }

    static synchronized boolean consume(String token) {
        return purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
    }
}
