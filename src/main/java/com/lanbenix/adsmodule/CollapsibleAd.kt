/*
 * Holds the single collapsible ad type, the banner, as an enum.
 */
package com.lanbenix.adsmodule

/** The kinds of collapsible ad the module knows. */
object CollapsibleAd {
    enum class CollapsibleAdType { BANNER }
}
