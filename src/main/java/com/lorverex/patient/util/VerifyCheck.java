package com.lorverex.patient.util;

/**
 * Input checks.
 */
public class VerifyCheck {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobilePhoneVerify(String phone) {
        // matches needs the whole string to fit, so the pattern needs no anchors; a null phone
        // throws.
        return phone.matches("1\\d{10}");
    }

    /**
     * 6 to 16 letters and digits, not all letters and not all digits.
     */
    public static boolean isPasswordVerify(String password) {
        // The lookaheads reject all-digit or all-letter input: abc123 passes, 123456 fails.
        return password.matches("(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}");
    }

    /**
     * A bank card number: 16 to 19 digits.
     */
    public static boolean isBankCard(String card) {
        return card.matches("\\d{16,19}");
    }
}
