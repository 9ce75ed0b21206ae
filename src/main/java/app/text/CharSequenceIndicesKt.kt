/*
 * Gives a CharSequence its index range; for length 0 this is the empty range 0..-1.
 */
package app.text

public inline val CharSequence.indices: IntRange
    get() = 0..length - 1
