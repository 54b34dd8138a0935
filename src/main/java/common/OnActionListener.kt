/*
 * A single-method callback, declared as a fun interface so a Kotlin lambda can stand for it.
 */
package common

/** Callback of a sheet's action button. */
fun interface OnActionListener {
    fun onAction()
}
