// Stand-in: small working replacement of the command library (not served), called members only.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

/** The greedy form: the argument is the rest of the line. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    @Override
    public String parse(StringReader reader) {
        String text = reader.getRemaining();
        reader.setCursor(reader.getCursor() + text.length());
        return text;
    }
}
