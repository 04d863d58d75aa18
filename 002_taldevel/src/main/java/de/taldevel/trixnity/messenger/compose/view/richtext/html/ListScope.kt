/*
 * Produces the marker text for each HTML list item. An OrderedList counts the items it has
 * rendered up or down from start and formats the number in one of five styles, while an
 * UnorderedList returns its style's bullet on every call. The style enums map HTML type attribute
 * values through of, which gives null when no entry matches. OrderedList holds mutable state, so
 * render must be called exactly once per item, in document order.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext.html

/** The list an li belongs to; [render] gives the marker of the next item. */
sealed interface ListScope {
    fun render(): String

    /**
     * The counter is declared in the body, not the constructor, so it is not part of equals,
     * hashCode or copy, and a copy starts counting again from start.
     */
    data class OrderedList(val start: Int, val type: OrderedListStyle, val reversed: Boolean) : ListScope {
        private var rendered = 0

        override fun render(): String {
            // The number is computed before the counter moves, so the first item gets start
            // itself; with start 3 and reversed, the items read 3, 2, 1, 0 and then -1.
            val number = if (reversed) start - rendered else start + rendered
            rendered++
            return type.format(number) + "."
        }
    }

    data class UnorderedList(val type: UnorderedListStyle) : ListScope {
        override fun render(): String = type.symbol
    }

    /**
     * The attribute holds the HTML type value that of matches against.
     */
    enum class OrderedListStyle(private val attribute: String) {
        NUMBERS("1"), LOWER_ALPHA("a"), UPPER_ALPHA("A"), LOWER_ROMAN("i"), UPPER_ROMAN("I");

        fun format(number: Int): String = when (this) {
            NUMBERS -> number.toString()
            LOWER_ALPHA -> alpha(number)
            UPPER_ALPHA -> alpha(number).uppercase()
            LOWER_ROMAN -> roman(number)
            UPPER_ROMAN -> roman(number).uppercase()
        }

        companion object {
            fun of(attribute: String?): OrderedListStyle? = entries.find { it.attribute == attribute }

            private fun alpha(number: Int): String {
                // Numbers below 1 have no letter form, so they fall back to decimal.
                if (number < 1) return number.toString()
                var rest = number
                val letters = StringBuilder()
                while (rest > 0) {
                    // This is bijective base 26, so the value is decremented before each digit: 27
                    // becomes 26, giving 'a' with 1 left, which gives another 'a', so the result
                    // is "aa", while 26 gives "z".
                    rest--
                    letters.insert(0, 'a' + rest % 26)
                    rest /= 26
                }
                return letters.toString()
            }

            private val romanDigits = listOf(
                1000 to "m", 900 to "cm", 500 to "d", 400 to "cd", 100 to "c", 90 to "xc",
                50 to "l", 40 to "xl", 10 to "x", 9 to "ix", 5 to "v", 4 to "iv", 1 to "i",
            )

            private fun roman(number: Int): String {
                // Numbers below 1 have no Roman form, so they fall back to decimal.
                if (number < 1) return number.toString()
                var rest = number
                return buildString {
                    // This is greedy, from the largest value down, so 1994 becomes m, cm, xc, iv,
                    // that is "mcmxciv".
                    romanDigits.forEach { (value, digits) ->
                        while (rest >= value) {
                            append(digits)
                            rest -= value
                        }
                    }
                }
            }
        }
    }

    enum class UnorderedListStyle(private val attribute: String, val symbol: String) {
        DISC("disc", "•"), CIRCLE("circle", "◦"), SQUARE("square", "▪");

        companion object {
            /**
             * This returns null for a null attribute or an unknown value.
             */
            fun of(attribute: String?): UnorderedListStyle? = entries.find { it.attribute == attribute }

            /** The style of a nested list: each level gets the next bullet. */
            fun next(style: UnorderedListStyle): UnorderedListStyle = entries[(style.ordinal + 1) % entries.size]
        }
    }
}
