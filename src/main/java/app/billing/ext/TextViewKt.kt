/*
 * Extension helpers for TextView and EditText covering state-based text colors, a cold Flow of an
 * EditText's text, and compound drawables. The drawables go in the left or right slot depending on
 * the configuration's layout direction. Each drawable helper replaces all four compound slots, so
 * a call clears any drawable set earlier in another slot.
 */
package app.billing.ext

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.CheckResult
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart

/**
 * ColorStateList checks entries in order, and a negated attribute matches when that state is off.
 * So colorIn applies while stateAttr is set and colorOut otherwise, for example with
 * android.R.attr.state_selected.
 */
fun TextView.setTextColorStates(stateAttr: Int, colorIn: Int, colorOut: Int) {
    setTextColor(
        ColorStateList(
            arrayOf(
                intArrayOf(stateAttr),
                intArrayOf(-stateAttr),
            ), intArrayOf(
                colorIn, colorOut
            )
        )
    )
}

/**
 * Same two-entry list, with both color resources resolved against the view's context at call time;
 * the resulting ints stay fixed in the list.
 */
fun TextView.setTextColorStatesRes(
    stateAttr: Int,
    @ColorRes colorInRes: Int,
    @ColorRes colorOutRes: Int
) {
    setTextColor(
        ColorStateList(
            arrayOf(
                intArrayOf(stateAttr),
                intArrayOf(-stateAttr),
            ), intArrayOf(
                ContextCompat.getColor(context, colorInRes),
                ContextCompat.getColor(context, colorOutRes)
            )
        )
    )
}

/**
 * Reads the configuration's layout direction rather than the view's. Absolute slots are used, as
 * in the drawable variant: left in RTL, right otherwise.
 */
fun TextView.setStartDrawableRes(resId: Int) {
    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    else
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
}

fun TextView.setStartDrawable(drawable: Drawable?) {
    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
        setCompoundDrawablesWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )
    } else {
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
    }
}

/**
 * Mirror of setStartDrawableRes: the right slot in RTL, the left slot otherwise. A resId of 0
 * leaves a slot empty.
 */
fun TextView.setEndDrawableRes(resId: Int) {
    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            resId,
            0
        )
    } else {
        setCompoundDrawablesWithIntrinsicBounds(
            resId,
            0,
            0,
            0
        )
    }
}

/**
 * Drawable form of setEndDrawableRes: the right slot in RTL, the left slot otherwise. A null
 * drawable leaves the slot empty.
 */
fun TextView.setEndDrawable(drawable: Drawable?) {
    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
    } else {
        setCompoundDrawablesWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )
    }
}

/**
 * The top slot does not depend on direction, so this relative call and the absolute call in
 * setTopDrawable place the drawable alike. Both still clear the side slots.
 */
fun TextView.setTopDrawableRes(resId: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0)
}

fun TextView.setTopDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}


/**
 * Cold until collected. onStart emits the current text first, then each onTextChanged value is
 * offered with trySend, and a failed send is ignored. Ending collection runs awaitClose, which
 * removes the watcher.
 */
@CheckResult
@ExperimentalCoroutinesApi
fun EditText.textChanges(): Flow<CharSequence?> {
    return callbackFlow {
        val listener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                trySend(s)
            }
        }
        addTextChangedListener(listener)
        awaitClose { removeTextChangedListener(listener) }
    }.onStart { emit(text) }
}
