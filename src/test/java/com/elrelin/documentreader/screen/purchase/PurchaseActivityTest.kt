/*
 * Robolectric tests that run PurchaseActivity with BillingClient answering from StandInStore. Each
 * test seeds the store, opens the paywall through startPaywall, and then checks the product rows,
 * PremiumState and the global AdUnitIds.adsRemoved flag. setUp makes Rx io work run inline, and
 * startPaywall idles the main looper so billing answers posted there arrive before any assertion.
 * tearDown destroys every activity and resets the store, the Rx hooks and the ads flag, because
 * all three outlive a single test.
 */
package com.elrelin.documentreader.screen.purchase

import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.elrelin.documentreader.R
import com.lanbenix.adsmodule.AdUnitIds
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import premium.PremiumState

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {

    @Before
    fun setUp() {
        // Trampoline runs io work at once on the calling thread, so no result is still on a
        // background thread when the test checks it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInStore.clear()
    }

    /**
     * Holds every activity that startPaywall builds, so tearDown can pause, stop and destroy each
     * one even after a failed assertion.
     */
    private val controllers = mutableListOf<ActivityController<PurchaseActivity>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        RxJavaPlugins.reset()
        StandInStore.clear()
        // An owned purchase sets this global flag, and clearing it keeps the next test from
        // starting with ads removed.
        AdUnitIds.adsRemoved = false
    }

    /**
     * A subscription with one offer of two phases: three free days, then 4,990,000 micros
     * (formatted $4.99) each week without end. The paywall test expects the row to show the paid
     * phase, not the free one.
     */
    private fun weekly() = ProductDetails(
        "pro_weekly", BillingClient.ProductType.SUBS, null,
        listOf(
            ProductDetails.SubscriptionOfferDetails(
                "weekly", "trial", "token-trial", listOf("trial"),
                listOf(
                    ProductDetails.PricingPhase("Free", 0, "USD", "P3D", 1, ProductDetails.RecurrenceMode.NON_RECURRING),
                    ProductDetails.PricingPhase("$4.99", 4_990_000, "USD", "P1W", 0, ProductDetails.RecurrenceMode.INFINITE_RECURRING),
                )
            )
        )
    )

    private fun startPaywall(): PurchaseActivity {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).also { controllers += it }.setup().get()
        // Two seconds of main-looper time let the posted connection and query callbacks run before
        // the activity is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        return activity
    }

    private fun row(activity: PurchaseActivity, index: Int) =
        activity.findViewById<LinearLayout>(R.id.productList).getChildAt(index)

    @Test
    fun paywallShowsPricesAndABuyEndsUnpaid() {
        StandInStore.addProduct(weekly())
        val activity = startPaywall()
        // The test takes a row's index to be its id's position in the in-app ids followed by the
        // subscription ids. pro_monthly is never added to the store, so its row must be
        // unavailable.
        val ids = activity.inAppProductIds() + activity.subscriptionProductIds()
        assertEquals(ids.size, activity.findViewById<LinearLayout>(R.id.productList).childCount)
        val monthly = row(activity, ids.indexOf("pro_monthly"))
        assertEquals("Unavailable", monthly.findViewById<TextView>(R.id.tvProductPrice).text.toString())
        assertFalse(monthly.findViewById<Button>(R.id.btnBuy).isEnabled)
        val weekly = row(activity, ids.indexOf("pro_weekly"))
        assertEquals("$4.99", weekly.findViewById<TextView>(R.id.tvProductPrice).text.toString())

        // BillingClient answers every flow with USER_CANCELED, so after idling nothing is granted
        // and the paywall stays open.
        weekly.findViewById<Button>(R.id.btnBuy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse(PremiumState.isPremium(activity))
        assertFalse(AdUnitIds.adsRemoved)

        activity.findViewById<Button>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOwnedPurchaseIsEntitledAndStoresPremium() {
        StandInStore.addProduct(weekly())
        // A PURCHASED pro_weekly already in the store is enough for startup alone to grant
        // premium, remove ads and close the paywall.
        StandInStore.addPurchase(Purchase(listOf("pro_weekly"), "token-1", Purchase.PurchaseState.PURCHASED, false))
        val activity = startPaywall()
        assertTrue(activity.isProUser())
        assertTrue(PremiumState.isPremium(activity))
        assertTrue(AdUnitIds.adsRemoved)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPendingPurchaseGrantsNothing() {
        StandInStore.addProduct(weekly())
        // Same product, but PENDING: nothing is granted and the paywall stays open.
        StandInStore.addPurchase(Purchase(listOf("pro_weekly"), "token-2", Purchase.PurchaseState.PENDING, false))
        val activity = startPaywall()
        assertFalse(activity.isProUser())
        assertFalse(PremiumState.isPremium(activity))
        assertFalse(activity.isFinishing)
    }
}
