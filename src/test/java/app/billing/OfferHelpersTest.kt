/*
 * Unit tests for the billing helpers: ISO period parsing, sorting an offer's phases into trial,
 * intro and renewal, choosing offers, and reading prices from product details. Prices are in
 * micros, so 4_990_000 pairs with $4.99.
 */
package app.billing

import app.billing.ext.BillingPeriodUnit
import app.billing.ext.formattedPriceOrUnavailable
import app.billing.ext.getBillingPeriodDays
import app.billing.ext.getLowestFormattedPrice
import app.billing.ext.parseBillingPeriod
import app.billing.ext.parseTotalDays
import billing.offer.OfferSnapshot
import billing.offer.PhaseSnapshot
import billing.offer.buildClassifiedOffer
import billing.offer.pickBestNonTrialOffer
import billing.offer.pickBestTrialOffer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class OfferHelpersTest {

    @Test
    fun isoPeriodsGiveTheirDays() {
        // Fixed day counts per unit: a week is 7, a month 30, a year 365. A string that is not an
        // ISO period gives 0 rather than throwing.
        assertEquals(3, "P3D".parseTotalDays())
        assertEquals(7, "P1W".parseTotalDays())
        assertEquals(30, "P1M".parseTotalDays())
        assertEquals(365, "P1Y".parseTotalDays())
        assertEquals(0, "P0D".parseTotalDays())
        assertEquals(0, "3 days".parseTotalDays())
        // Mixed units fold into days: P1W2D is 7 + 2 = 9, while P1M keeps its month unit.
        assertEquals(BillingPeriodUnit.DAY to 9, "P1W2D".parseBillingPeriod()!!.let { it.unit to it.count })
        assertEquals(BillingPeriodUnit.MONTH to 1, "P1M".parseBillingPeriod()!!.let { it.unit to it.count })
    }

    private fun phase(i: Int, micros: Long, mode: Int, period: String) = PhaseSnapshot(i, micros, mode, 0, period)

    @Test
    fun offersAreClassifiedIntoTrialIntroAndRenewal() {
        // The free mode-3 phase becomes the trial, the paid mode-2 phase the intro and the mode-1
        // phase the renewal.
        val trial = buildClassifiedOffer(
            OfferSnapshot("t1", "trial", "weekly", emptyList(),
                listOf(phase(0, 0, 3, "P3D"), phase(1, 990_000, 2, "P1W"), phase(2, 4_990_000, 1, "P1W")))
        )!!
        assertEquals(0, trial.trialPhaseIndex)
        assertEquals(1, trial.introPhaseIndex)
        assertEquals(2, trial.renewalPhaseIndex)
        val longerTrial = buildClassifiedOffer(
            OfferSnapshot("t2", "trial7", "weekly", emptyList(), listOf(phase(0, 0, 3, "P1W"), phase(1, 4_990_000, 1, "P1W")))
        )!!
        val base = buildClassifiedOffer(OfferSnapshot("b", null, "weekly", emptyList(), listOf(phase(0, 4_990_000, 1, "P1W"))))!!
        val cheaper = buildClassifiedOffer(OfferSnapshot("c", "sale", "weekly", emptyList(), listOf(phase(0, 2_990_000, 1, "P1W"))))!!
        // An offer with only a free phase and no renewal gives null.
        assertNull(buildClassifiedOffer(OfferSnapshot("x", null, "weekly", emptyList(), listOf(phase(0, 0, 3, "P3D")))))
        // The 7-day trial wins over the 3-day one.
        assertSame(longerTrial, pickBestTrialOffer(listOf(trial, longerTrial, base)))
        // The base plan with a null offer id is chosen over the cheaper tagged sale, and trial
        // offers are passed over.
        assertSame(base, pickBestNonTrialOffer(listOf(trial, longerTrial, cheaper, base)))
        val intro = buildClassifiedOffer(
            OfferSnapshot("i", "intro", "weekly", emptyList(), listOf(phase(0, 990_000, 2, "P1W"), phase(1, 4_990_000, 1, "P1W")))
        )!!
        // An offer with an intro phase beats both the base plan and the sale.
        assertSame(intro, pickBestNonTrialOffer(listOf(base, cheaper, intro)))
    }

    @Test
    fun pricesAndTrialDaysComeFromTheProductDetails() {
        val subs = ProductDetails("pro_weekly", BillingClient.ProductType.SUBS, null, listOf(
            ProductDetails.SubscriptionOfferDetails("weekly", "trial", "tok", emptyList(), listOf(
                ProductDetails.PricingPhase("Free", 0, "USD", "P3D", 1, 3),
                ProductDetails.PricingPhase("$4.99", 4_990_000, "USD", "P1W", 0, 1),
            )),
            ProductDetails.SubscriptionOfferDetails("weekly", null, "tok2", emptyList(), listOf(
                ProductDetails.PricingPhase("$5.99", 5_990_000, "USD", "P1W", 0, 1),
            )),
        ))
        // The days come from the first offer's free P3D phase; the lowest price skips that free
        // phase and takes 4.99 over 5.99.
        assertEquals(3, subs.getBillingPeriodDays())
        assertEquals("$4.99", subs.getLowestFormattedPrice())
        assertEquals("$4.99", subs.formattedPriceOrUnavailable)
        val inApp = ProductDetails("remove_ads2", BillingClient.ProductType.INAPP,
            ProductDetails.OneTimePurchaseOfferDetails("$9.99", 9_990_000, "USD"), null)
        assertEquals("$9.99", inApp.formattedPriceOrUnavailable)
        // An in-app product uses its one-time price and has 0 period days; a null product gives
        // the Unavailable text.
        assertEquals(0, inApp.getBillingPeriodDays())
        assertEquals("Unavailable", (null as ProductDetails?).formattedPriceOrUnavailable)
    }
}
