package com.lorverex.patient.util;

public class CheckEmoji {

    /**
     * True when the text holds an emoji: a character of the emoji planes (U+1F000 on) or a
     * pictographic symbol from U+2000 on, such as ☀ or ✂.
     */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // && binds tighter than ||: this matches any code point from U+1F000, or an
            // OTHER_SYMBOL from U+2000 on.
            if (cp >= 0x1F000 || cp >= 0x2000 && Character.getType(cp) == Character.OTHER_SYMBOL) {
                return true;
            }
            // Steps past both halves of a surrogate pair.
            i += Character.charCount(cp);
        }
        return false;
    }
}
