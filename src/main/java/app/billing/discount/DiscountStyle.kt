package app.billing.discount

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** How a discount offer looks: close-button position, content ratio, colours and images. */
data class DiscountStyle(
    val closeBias: Float,
    val ratio: String,
    @DrawableRes val backgroundRes: Int,
    @DrawableRes val cellBackground: Int,
    @ColorInt val primaryTextColor: Int,
    @ColorInt val secondaryTextColor: Int,
    val topImageUrl: Any,
    val bottomImageUrl: Any,
    val closeImageUrl: Any,
)
