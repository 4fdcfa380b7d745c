package com.lorverex.patient.util;

import android.content.Context;

/**
 * Plain texts kept by key, such as the cart count "gouwucheshu".
 */
public class MySharedPreferences {

    /**
     * This file is separate from tokenSharedPref; clearing one leaves the other.
     */
    private static final String NAME = "mySharedPreferences";

    public static void StorageBySharedPreference(Context context, String key, String value) {
        // commit writes synchronously before returning.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * An unset key reads as "0": the value read back is the cart count, which callers parse as an
     * int.
     */
    public static String getStorageFromSharedPreference(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "0");
    }
}
