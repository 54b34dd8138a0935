/*
 * Parses ISO-8601 period strings such as P1M into a day total and a display count and unit,
 * counting every month as 30 days and every year as 365.
 */
package app.billing.ext

// ISO-8601 period with optional year, month, week and day parts, e.g. P1M or P1Y2W
private val ISO_PERIOD_PATTERN =
    Regex("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$")


private const val DAYS_PER_WEEK = 7

private const val DAYS_PER_MONTH = 30

private const val DAYS_PER_YEAR = 365

fun String?.parseTotalDays(): Int {
    return parseBillingPeriod()?.totalDays ?: 0
}

fun String?.parseBillingPeriod(): BillingPeriodInfo? {
    val input = this?.trim().orEmpty()
    if (input.isEmpty()) return null

    // Time parts such as PT1H and lowercase letters do not match, so they give null.
    val match = ISO_PERIOD_PATTERN.matchEntire(input) ?: return null

    val y = match.groupValues[1].toIntOrNull() ?: 0
    val m = match.groupValues[2].toIntOrNull() ?: 0
    val w = match.groupValues[3].toIntOrNull() ?: 0
    val d = match.groupValues[4].toIntOrNull() ?: 0

    val totalDays = (y * DAYS_PER_YEAR) + (m * DAYS_PER_MONTH) + (w * DAYS_PER_WEEK) + d
    // Zero-length periods such as P0D are rejected, so parseTotalDays gives 0 for them.
    if (totalDays <= 0) return null

    val unitCount = listOf(y, m, w, d).count { it > 0 }

    val unit: Pair<Int, BillingPeriodUnit> = when {
        // Mixed units fall back to days: P1Y2W gives 365 + 14 = 379 days with count 379 and unit
        // DAY, while P3M gives count 3 and unit MONTH.
        unitCount != 1 -> totalDays to BillingPeriodUnit.DAY
        y > 0 -> y to BillingPeriodUnit.YEAR
        m > 0 -> m to BillingPeriodUnit.MONTH
        w > 0 -> w to BillingPeriodUnit.WEEK
        else -> d to BillingPeriodUnit.DAY
    }

    return BillingPeriodInfo(
        iso8601 = input,
        totalDays = totalDays,
        count = unit.first,
        unit = unit.second,
    )
}
