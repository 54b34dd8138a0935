package app.billing.ext

/** The unit of an ISO-8601 billing period. */
enum class BillingPeriodUnit { DAY, WEEK, MONTH, YEAR }
