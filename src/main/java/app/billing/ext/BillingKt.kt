/*
 * Pulls prices and billing periods out of Play Billing ProductDetails. Subscription prices come
 * from scanning every pricing phase of every offer, and the searches for the lowest price skip
 * free phases of 0 micros. One-time products read their single offer instead. Display strings fall
 * back to "Unavailable".
 */
package app.billing.ext

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

fun ProductDetails?.getBillingPeriodDays(): Int {
    // A null receiver passes a null string on, and parseTotalDays turns that into 0.
    return this?.getSubscriptionBillingPeriod().parseTotalDays()
}

fun ProductDetails.getSubscriptionBillingPeriod(): String {
    if (productType != BillingClient.ProductType.SUBS) return ""

    // Takes the period of the first free phase found, in offer order (for example a P7D trial), or
    // "" when no offer has a free phase.
    return subscriptionOfferDetails?.firstNotNullOfOrNull { offer ->
        offer.pricingPhases.pricingPhaseList.firstOrNull { phase -> phase.priceAmountMicros == 0L }?.billingPeriod
    } ?: ""
}

fun ProductDetails.getPriceRangeFormatted(): Pair<String, String> {
    var low: String = "Unavailable"
    var largest: String = low
    var lowPrice = Long.MAX_VALUE
    var largestPrice = Long.MIN_VALUE
    this.subscriptionOfferDetails?.forEach { offer ->
        offer.pricingPhases.pricingPhaseList.forEach { phase ->
            if (phase.priceAmountMicros in 1 until lowPrice) {
                lowPrice = phase.priceAmountMicros
                low = phase.formattedPrice
            }
            // The highest price has no zero filter. With phases of 0, 4990000 and 9990000 micros,
            // the pair is the 4.99 and 9.99 strings; with only free phases, low stays
            // "Unavailable" and largest is the free phase's text.
            if ((phase.priceAmountMicros > largestPrice)) {
                largest = phase.formattedPrice
                largestPrice = phase.priceAmountMicros
            }
        }
    }
    return Pair(low, largest)
}

fun ProductDetails.getLowestFormattedPrice(): String {
    var res = "Unavailable"
    var lowPrice = Long.MAX_VALUE
    subscriptionOfferDetails?.forEach { offer ->
        offer.pricingPhases.pricingPhaseList.forEach { phase ->
            if (phase.priceAmountMicros in 1 until lowPrice) {
                lowPrice = phase.priceAmountMicros
                res = phase.formattedPrice
            }
        }
    }
    return res
}

/**
 * Returns the lowest price in micros and the currency code found across all subscription offers.
 * If no prices are found, returns the largest Long value and an empty string.
 */
fun ProductDetails.getLowestPriceWithCurrency(): Pair<Long, String> {
    var lowestMicros = Long.MAX_VALUE
    var currencyCode = ""

    this.subscriptionOfferDetails?.forEach { offer ->
        offer.pricingPhases.pricingPhaseList.forEach { phase ->
            if (phase.priceAmountMicros in 1..<lowestMicros) {
                lowestMicros = phase.priceAmountMicros
                currencyCode = phase.priceCurrencyCode
            }
        }
    }

    return Pair(lowestMicros, currencyCode)
}

/**
 * Returns the price in micros and currency code for the given product.
 * Handles both one-time purchases and subscriptions safely.
 */
fun ProductDetails?.getPriceMicrosAndCurrency(): Pair<Long, String>? {
    if (this == null) return null

    // Every type other than INAPP, subscriptions included, takes the lowest-price route, and an
    // INAPP product without offer details gives null.
    return if (this.productType == BillingClient.ProductType.INAPP) {
        // For one-time purchases
        this.oneTimePurchaseOfferDetails?.let { offer ->
            offer.priceAmountMicros to offer.priceCurrencyCode
        }
    } else {
        // For subscriptions, get the lowest price and currency
        this.getLowestPriceWithCurrency()
    }
}

val ProductDetails?.formattedPriceOrUnavailable: String
    get() {
        if (this == null) return "Unavailable"

        return if (productType == BillingClient.ProductType.INAPP) {
            oneTimePurchaseOfferDetails?.formattedPrice ?: "Unavailable"
        } else {
            getLowestFormattedPrice()
        }
    }
