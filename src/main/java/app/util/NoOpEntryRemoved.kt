/*
 * Default removal callback for created caches; it ignores every removal.
 */
package app.util

internal val NoOpEntryRemoved = { _: Boolean, _: Any, _: Any, _: Any? ->
}
