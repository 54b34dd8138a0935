/*
 * Plain copy of a subscription offer's identity, tags and ordered pricing phases.
 */
package billing.offer

data class OfferSnapshot(
    val offerToken: String,
    val offerId: String?,
    val basePlanId: String,
    val offerTags: List<String>,
    val phases: List<PhaseSnapshot>
)
