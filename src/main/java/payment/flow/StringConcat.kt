/*
 * Appends two strings and a char, then returns all of the builder's text, including anything
 * already in it.
 */
package payment.flow

internal fun StringBuilder.concatThree(
    first: String,
    middle: String,
    suffix: Char,
): String = append(first).append(middle).append(suffix).toString()
