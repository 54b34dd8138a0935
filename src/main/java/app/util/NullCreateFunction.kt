/*
 * Default creator that returns null, so a cache miss stays a miss.
 */
package app.util

internal val NullCreateFunction = { _: Any ->
    null
}
