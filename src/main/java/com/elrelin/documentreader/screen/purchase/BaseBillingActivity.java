/*
 * Base activity for purchase screens that owns one billing manager and exposes its queries and
 * purchase state to subclasses. onCreate builds the manager with this activity as its listener,
 * then registers it as a lifecycle observer through onCreated, so every method that touches
 * billingManager needs onCreate to have run first. The manager gets its product ids through the
 * two id-list callbacks, while ownership checks go straight to the shared purchase repository.
 * Queries come back as RxJava Singles or LiveData, so the caller chooses the threading and the
 * observer.
 */
package com.elrelin.documentreader.screen.purchase;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.billing.BillingActivityLifeCycle;
import app.billing.BillingCallbacks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import data.PurchaseRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.time.Period;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseBillingActivity extends AppCompatActivity implements BillingCallbacks {

    /**
     * These ids feed the two product-id lists below and are the keys that the ownership checks
     * look up, so renaming one changes both.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads2";
    public static final String SKU_PRO_WEEKLY = "pro_weekly";
    public static final String SKU_PRO_MONTHLY = "pro_monthly";
    public static final String SKU_PRO_YEARLY = "pro_yearly";
    public static final String SKU_PRO_YEARLY_2 = "pro_yearly_2";
    public static final String SKU_PRO_YEARLY_DISCOUNT = "pro_yearly_discount";

    /**
     * Null until onCreate assigns it, and this class never replaces it afterwards.
     */
    public BillingActivityLifeCycle billingManager;

    @NonNull
    @Override
    public List<String> inAppProductIds() {
        return Collections.singletonList(SKU_REMOVE_ADS);
    }

    @NonNull
    @Override
    public List<String> subscriptionProductIds() {
        // All subscription tiers are queried together; a tier added here but not to isProUser
        // would not count its buyers as pro.
        return Arrays.asList(
                SKU_PRO_WEEKLY,
                SKU_PRO_MONTHLY,
                SKU_PRO_YEARLY,
                SKU_PRO_YEARLY_2,
                SKU_PRO_YEARLY_DISCOUNT
        );
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDisconnected() {
    }

    @SuppressLint("AutoDispose")
    public void consumeAllPurchases() {
        // Consumption runs on the IO scheduler and the result toasts arrive on the main thread;
        // the starting toast is shown from onSubscribe on the calling thread when subscribe is
        // called.
        billingManager.consumeAllPurchases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Toast.makeText(BaseBillingActivity.this, "Consuming...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(BaseBillingActivity.this, "Consume all product Complete.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BaseBillingActivity.this, "Consume Error Occur", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns only the days part of the free trial's ISO 8601 period, so "P3D" gives 3 and "P1W"
     * gives 7 because weeks parse into days; null details or no trial gives 0.
     */
    public int getSubscriptionDays(ProductDetails productDetails) {
        if (productDetails != null) {
            String trialPeriod = billingManager.getFreeTrialPeriod(productDetails);
            if (!TextUtils.isEmpty(trialPeriod)) {
                // java.time exists only from API 26, so older devices parse with the ThreeTen
                // backport, which returns the same day count.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return Period.parse(trialPeriod).getDays();
                } else {
                    return org.threeten.bp.Period.parse(trialPeriod).getDays();
                }
            }
        }
        return 0;
    }

    @Override
    public void onError(int errorCode, @NonNull String message) {
    }

    public LiveData<List<Purchase>> observePurchases() {
        return billingManager.getPurchaseEvents();
    }

    @Override
    public void onPurchasesUpdated(@NonNull List<? extends Purchase> purchases) {
    }

    public String getProductPrice(ProductDetails productDetails) {
        if (productDetails == null) return "Unavailable";

        // A one-time product has a single offer whose price is used directly, falling back to
        // "Unavailable"; a subscription may have several offers, so its price is the manager's
        // lowest formatted price.
        if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
            return oneTime != null ? oneTime.getFormattedPrice() : "Unavailable";
        } else {
            return billingManager.getLowestFormattedPrice(productDetails);
        }
    }

    public Single<ProductDetails> getProductDetails(String productId, String productType) {
        return billingManager.queryProductDetails(productId, productType);
    }

    public Single<List<ProductDetails>> getProductDetailsList(List<String> productIds, String productType) {
        return billingManager.queryProductDetailsList(productIds, productType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getContentView();
        // A null content view skips setContentView and leaves the layout to the subclass.
        if (contentView != null) {
            setContentView(contentView);
        }
        // The activity serves as the manager's context and, through setListener, as its
        // BillingCallbacks receiver, so the id lists and the empty callbacks here reach the
        // manager.
        billingManager = new BillingActivityLifeCycle(this, getApplication());
        billingManager.setListener(this);
        onCreated();
    }

    public abstract View getContentView();

    public abstract void setupBilling();

    public LiveData<Map<String, ProductDetails>> observeProductDetailsMap() {
        return billingManager.getProductDetailsLiveData();
    }

    public LiveData<List<Purchase>> observePurchaseHistory() {
        return billingManager.getPurchasesLiveData();
    }

    @Override
    public void onCreated() {
        // A subclass that overrides onCreated without calling super leaves the manager without
        // lifecycle events.
        getLifecycle().addObserver(billingManager);
    }

    public boolean isBillingConnected() {
        return billingManager.isIabServiceAvailable();
    }

    public boolean isAdsRemoved() {
        return PurchaseRepository.getInstance().isPurchased(SKU_REMOVE_ADS);
    }

    public boolean isProUser() {
        // True if any of the five subscriptions or the one-time remove_ads product is owned, so
        // buying remove_ads alone also counts as pro.
        return PurchaseRepository.getInstance().isPurchased(SKU_PRO_WEEKLY) || PurchaseRepository.getInstance().isPurchased(SKU_PRO_MONTHLY) || PurchaseRepository.getInstance().isPurchased(SKU_PRO_YEARLY) || PurchaseRepository.getInstance().isPurchased(SKU_PRO_YEARLY_2) || PurchaseRepository.getInstance().isPurchased(SKU_REMOVE_ADS) || PurchaseRepository.getInstance().isPurchased(SKU_PRO_YEARLY_DISCOUNT);
    }

    public boolean isSubscriptionSupported() {
        return billingManager.isSubscriptionSupported();
    }

    public void launchPurchase(ProductDetails productDetails, BillingActivityLifeCycle.PurchaseCallback callback) {
        billingManager.launchBillingFlow(productDetails, callback);
    }

    public void scheduleReconnect() {
        billingManager.scheduleReconnect();
    }

    public boolean isProductPurchased(String productId) {
        return PurchaseRepository.getInstance().isPurchased(productId);
    }
}
