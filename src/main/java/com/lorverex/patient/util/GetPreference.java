/*
 * Reads and writes one private preferences file for the session values and the last position.
 * Every text getter goes through getPreference, and every text write goes through setString.
 * Latitude and longitude are kept as floats under keys the caller gives, with the caller supplying
 * the default.
 */
package com.lorverex.patient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session as the login screen stores it in "tokenSharedPref", and the last located
 * position. Unset texts read as "".
 */
public class GetPreference {

    /**
     * Each call opens the same named file, so every method here shares one store.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("tokenSharedPref", Context.MODE_PRIVATE);
    }

    public static boolean getAlreadyLogin(Context context) {
        return getSp(context).getBoolean("alreadyLogin", false);
    }

    public static String getSessionKey(Context context) {
        return getPreference(context, "sessionKey");
    }

    public static String getPhoneNo(Context context) {
        return getPreference(context, "phoneNo");
    }

    public static String getClientID(Context context) {
        return getPreference(context, "clientId");
    }

    public static String getToken(Context context) {
        return getPreference(context, "token");
    }

    public static String getUserName(Context context) {
        return getPreference(context, "userName");
    }

    /**
     * "man" or "woman".
     */
    public static String getUserSex(Context context) {
        return getPreference(context, "userSex");
    }

    public static String getPreference(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /**
     * commit() writes before returning, so the value is stored when this call ends.
     */
    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * The address text of the last located position.
     */
    public static void setAppend(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * The key is passed in, not fixed, so a read must use the key given to setLatitude; a float
     * keeps only about 7 significant digits, e.g. 116.407394 may read back as 116.4074.
     */
    public static float getLatitude(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }

    /**
     * Same store and lookup as getLatitude; the method's name does not limit which key is read.
     */
    public static float getLongitude(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }

    public static void setLatitude(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).commit();
    }

    public static void setLongitude(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).commit();
    }
}
