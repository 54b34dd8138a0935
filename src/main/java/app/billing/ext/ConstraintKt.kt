/*
 * Adjusts the ConstraintLayout parameters of a view and counts time left; the view helpers do
 * nothing when the view's params are not ConstraintLayout params.
 */
package app.billing.ext

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Sets the view's horizontal bias inside its ConstraintLayout. */
fun View.setHorizontalBias(bias: Float) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
        it.horizontalBias = bias
        // Reassigning the params makes the view request a new layout, so the changed bias takes
        // effect.
        layoutParams = it
    }
}

/** Sets the view's dimension ratio ("W,16:9" form) inside its ConstraintLayout. */
fun View.setDimensionRatio(ratio: String) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
        it.dimensionRatio = ratio
        layoutParams = it
    }
}

/** Milliseconds from now until [endMillis], never below zero. */
fun timeLeft(endMillis: Long): Long = (endMillis - System.currentTimeMillis()).coerceAtLeast(0)
