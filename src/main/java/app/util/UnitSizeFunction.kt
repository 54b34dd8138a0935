/*
 * Default sizer that counts each entry as 1, so maxSize becomes an entry count.
 */
package app.util

internal val UnitSizeFunction = { _: Any, _: Any ->
    1
}
