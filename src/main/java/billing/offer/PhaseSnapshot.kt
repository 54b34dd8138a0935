/*
 * One pricing phase, where index is its position within the offer's phase list.
 */
package billing.offer

data class PhaseSnapshot(
    val index: Int,
    val priceAmountMicros: Long,
    val recurrenceMode: Int,
    val billingCycleCount: Int,
    val billingPeriodIso: String
)
