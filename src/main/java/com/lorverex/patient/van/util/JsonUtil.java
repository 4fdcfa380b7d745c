package com.lorverex.patient.van.util;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * The bean filled from the JSON by field name, or null when the text is not such JSON.
     */
    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        // Callers must handle null: any Gson failure is printed and swallowed here.
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
