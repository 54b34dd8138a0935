/*
 * An immutable holder for four values, like Pair but with four slots.
 */
package app.billing.ext

data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
