package com.lorverex.patient.util;

public class IdUtil {

    /**
     * A mainland ID card number: 15 digits, or 17 digits and a check character (0-9 or X) that
     * matches the ISO 7064 MOD 11-2 checksum of the 17 digits.
     */
    public static boolean isIdcard(String id) {
        // id must not be null.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // weights 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // sum % 11 picks the check character, e.g. a remainder of 2 expects X. A lower-case x is
        // accepted too.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
