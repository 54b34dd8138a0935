/*
 * Shared callback that does nothing, for places that require a callback.
 */
package app.billing.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
