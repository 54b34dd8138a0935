/*
 * Assigns renewal, trial and intro roles to an offer's phases, then ranks offers: trial offers by
 * longest trial, the rest by class and then by cheapest renewal price.
 */
package billing.offer

import app.billing.ext.parseTotalDays

fun PhaseSnapshot?.billingDays(): Int = this?.billingPeriodIso?.parseTotalDays() ?: -1

/**
 * Yields null for an offer with no phases or with no infinitely recurring phase; the last such
 * phase becomes renewal.
 */
fun buildClassifiedOffer(offer: OfferSnapshot): ClassifiedOffer? {
    val phaseSnapshots = offer.phases
    if (phaseSnapshots.isEmpty()) return null

    // recurrenceMode == 1：无限循环的续费阶段
    val renewalPhase = phaseSnapshots.lastOrNull { it.recurrenceMode == 1 } ?: return null

    val trialPhase = phaseSnapshots.firstOrNull {
        it.index != renewalPhase.index && it.priceAmountMicros == 0L
    }

    // Intro must be paid, finite, not the trial and cheaper than renewal; e.g. prices 0, 1000000
    // and 5000000 micros, only the last infinite, give trial 0, intro 1, renewal 2.
    val introPhase = phaseSnapshots.firstOrNull {
        it.index != renewalPhase.index &&
            it.index != trialPhase?.index &&
            it.priceAmountMicros > 0L &&
            it.recurrenceMode != 1 &&
            it.priceAmountMicros < renewalPhase.priceAmountMicros
    }

    return ClassifiedOffer(
        offer = offer,
        trialPhaseIndex = trialPhase?.index,
        introPhaseIndex = introPhase?.index,
        renewalPhaseIndex = renewalPhase.index
    )
}

private fun classify(offer: ClassifiedOffer): Int {
    // Lower sorts first: offers with an intro price, then those without an offer id, then the
    // rest.
    if (offer.hasIntroPhase) return 0
    if (offer.hasNoOfferId) return 1
    return 2
}

/**
 * Returns the first non-blank id whose resolver result is non-null, paired with that result, or
 * null when none resolve.
 */
inline fun <T : Any> firstResolvedPair(
    ids: List<String>,
    resolve: (String) -> T?
): Pair<String, T>? {
    for (candidate in ids) {
        if (candidate.isBlank()) continue
        val resolved = resolve(candidate) ?: continue
        return candidate to resolved
    }
    return null
}

fun pickBestNonTrialOffer(offers: List<ClassifiedOffer>): ClassifiedOffer? =
    offers.filter { !it.hasTrialPhase }.minWithOrNull(
        compareBy<ClassifiedOffer> { classify(it) }
            .thenBy { it.renewalPhase.priceAmountMicros }
    )

fun pickBestTrialOffer(offers: List<ClassifiedOffer>): ClassifiedOffer? =
    offers.filter { it.hasTrialPhase }.maxByOrNull { it.trialPhase.billingDays() }
