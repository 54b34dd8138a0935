/*
 * Converts Play Billing offer details into OfferSnapshot values for the classification functions,
 * numbering each pricing phase by its list position through mapIndexed, which ClassifiedOffer
 * relies on when it looks phases up by index.
 */
package billing.offer

import com.android.billingclient.api.ProductDetails

private const val TAG = "PlanOfferResolver"

/**
 * 将 offer 的定价阶段按顺序转换为 [OfferSnapshot]。
 */
private fun ProductDetails.SubscriptionOfferDetails.toOfferSnapshot(): OfferSnapshot =
    OfferSnapshot(
        offerToken = offerToken,
        offerId = offerId,
        basePlanId = basePlanId,
        offerTags = offerTags,
        phases = pricingPhases.pricingPhaseList.mapIndexed { index, phase ->
            PhaseSnapshot(
                index = index,
                priceAmountMicros = phase.priceAmountMicros,
                recurrenceMode = phase.recurrenceMode,
                billingCycleCount = phase.billingCycleCount,
                billingPeriodIso = phase.billingPeriod
            )
        }
    )
