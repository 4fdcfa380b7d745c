package com.lorverex.patient.util;

public class MyTextUtil {

    /**
     * Null, "" and the text "null" (what org.json gives for a JSON null) all count as empty.
     */
    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as not empty.
        return text == null || text.length() == 0 || "null".equals(text);
    }
}
