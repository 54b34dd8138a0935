package app.billing.ext

/**
 * A parsed ISO-8601 billing period, with its approximate length in days.
 */
data class BillingPeriodInfo(
    val iso8601: String,
    val totalDays: Int,
    val count: Int,
    val unit: BillingPeriodUnit
)
