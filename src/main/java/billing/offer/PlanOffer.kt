/*
 * Holds one subscription offer together with its trial, intro and renewal pricing phases, and
 * derives display prices, cycle counts, currency and parsed billing periods from them. Equality
 * and hashing look only at product id and offer token, so two instances with the same token but
 * different phases compare equal.
 */
package billing.offer

import app.billing.ext.BillingPeriodInfo
import app.billing.ext.parseBillingPeriod
import com.android.billingclient.api.ProductDetails

/**
 * 从 [ProductDetails.SubscriptionOfferDetails] 解析出来的价格信息结构体。
 *
 * - [freeTrialPhase]：免费试用阶段
 * - [renewalPhase]：续费阶段
 * - [introPhase]：首购优惠阶段
 * - [offerToken]：用于 launchBillingFlow 的 token
 */
class PlanOffer(
    val productDetails: ProductDetails,
    val offerToken: String,
    val basePlanId: String,
    val offerId: String?,
    val offerTags: List<String>,
    val freeTrialPhase: ProductDetails.PricingPhase?,
    val introPhase: ProductDetails.PricingPhase?,
    val renewalPhase: ProductDetails.PricingPhase
) {
    /** 续费阶段的格式化价格 */
    val renewalFormattedPrice: String get() = renewalPhase.formattedPrice

    /** 首购优惠的格式化价格（如有） */
    val introFormattedPrice: String? get() = introPhase?.formattedPrice

    /** 首购优惠的计费周期数，无首购优惠时为 0 */
    val introCycleCount: Int get() = introPhase?.billingCycleCount ?: 0

    /** 是否包含免费试用 */
    val hasFreeTrial: Boolean get() = freeTrialPhase != null

    /** 是否有首购价格优惠 */
    val hasIntroPrice: Boolean get() = introPhase != null

    /** 续费阶段的币种代码（如 "CNY"） */
    val renewalCurrencyCode: String get() = renewalPhase.priceCurrencyCode

    /** 续费阶段周期信息，解析自 billingPeriod */
    fun renewalPeriod(): BillingPeriodInfo? = renewalPhase.billingPeriod.parseBillingPeriod()

    /** 试用期周期信息 */
    fun freeTrialPeriod(): BillingPeriodInfo? = freeTrialPhase?.billingPeriod.parseBillingPeriod()

    /** 首购优惠周期信息 */
    fun introPeriod(): BillingPeriodInfo? = introPhase?.billingPeriod.parseBillingPeriod()

    /** Product ID */
    val productId: String get() = productDetails.productId

    /**
     * True for both a null and an empty offer id, the same test ClassifiedOffer.hasNoOfferId
     * applies.
     */
    val hasNoOfferId: Boolean
        get() = offerId.isNullOrEmpty()

    /**
     * Prints only identity and the two feature flags; prices and the offer token are left out.
     */
    override fun toString(): String =
        "PlanOffer(productId=$productId, offerId=$offerId, " +
            "hasFreeTrial=$hasFreeTrial, hasIntroPrice=$hasIntroPrice)"

    override fun equals(other: Any?): Boolean {
        if (other !is PlanOffer) return false
        return other.productId == productId && other.offerToken == offerToken
    }

    /**
     * Combines the two equality keys with a multiplier of 31 so that offers which compare equal
     * also hash alike.
     */
    override fun hashCode(): Int = productId.hashCode() * 31 + offerToken.hashCode()
}
