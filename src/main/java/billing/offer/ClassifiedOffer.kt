/*
 * Pairs an OfferSnapshot with the positions of its trial, intro and renewal phases, and turns
 * those positions back into phases through getters.
 */
package billing.offer

/**
 * 套餐分类信息：记录 offer 中试用、首购优惠与续费阶段的下标。
 */
data class ClassifiedOffer(
    val offer: OfferSnapshot,
    val trialPhaseIndex: Int?,
    val introPhaseIndex: Int?,
    val renewalPhaseIndex: Int,
) {
    /**
     * Reads by list position, so it relies on each phase's index matching its place in phases.
     */
    val renewalPhase: PhaseSnapshot
        get() = offer.phases[renewalPhaseIndex]

    val hasIntroPhase: Boolean
        get() = introPhaseIndex != null

    val introPhase: PhaseSnapshot?
        get() = introPhaseIndex?.let { offer.phases[it] }

    val hasTrialPhase: Boolean
        get() = trialPhaseIndex != null

    val trialPhase: PhaseSnapshot?
        get() = trialPhaseIndex?.let { offer.phases[it] }

    val hasNoOfferId: Boolean
        get() = offer.offerId.isNullOrEmpty()
}
