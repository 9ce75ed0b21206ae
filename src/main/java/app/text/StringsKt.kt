package app.text

/**
 * Returns `true` if this char sequence is empty or consists solely of whitespace characters.
 */
public fun CharSequence.isBlank(): Boolean {
    // Empty returns true at once; all() over an empty range also gives true.
    return length == 0 || indices.all { this[it].isWhitespace() }
}
