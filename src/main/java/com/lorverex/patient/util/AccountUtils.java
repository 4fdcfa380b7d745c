/*
 * Persists account and app state through Android SharedPreferences, fetched afresh on every call
 * from the application context given by MyApplication. Two stores are used: a private store named
 * by ACCOUNT_PREFERENCE_NAME, which only clear and clearLogInfo touch, and the default
 * preferences, which hold the first-run, login, refresh, language, version-code and teacher-name
 * values. Every method is static, so callers need not go through getInstance. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write already sees the new value.
 */
package com.lorverex.patient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorverex.patient.activity.MyApplication;

/**
 * 账户Utils的处理方法
 * （保存用户的登陆，基本信息）
 */
public class AccountUtils {
    private static AccountUtils instance;
    private static final String LOGIN_INFO = "login_info";
    public static final String ACCOUNT_PREFERENCE_NAME = "account_preference";
    private static final String SEARCH_TEACHER_LIST = "search_teacher_list";
    private static final String TEACHER_NAME = "teacher_name";
    private static final String STUDENT_PHONE = "student_phone";
    private static final String STUDENT_ID = "student_id";
    private static final String STUDENT_NAME = "student_name";
    private static final String STUDENT_AVATAR = "student_avatar";
    private static final String IS_LOGIN = "isLogin";
    private static final String IS_FIRST = "isFirst";
    public static final String VERSION_CODE = "mVersionCode";
    private static final String IS_REFRESH = "isRefresh";
    private static final String SYSTEM_LANGUAGE = "system_language";
    public static String DEVICE_ID = "";
    public static String mVersionName;

    /**
     * Lazily creates a single instance; synchronized so two threads calling first cannot each
     * build one.
     */
    public static synchronized AccountUtils getInstance() {
        if (instance == null) {
            instance = new AccountUtils();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
    }

    /**
     * Wipes only the private account store; flags such as isLogin and isFirst live in the default
     * preferences and survive this call.
     */
    public static void clear() {
        final SharedPreferences sp = getPreferences();
        sp.edit().clear().apply();
    }

    /**
     * 设置用户是否是第一次登陆
     */
    public static void setIsFirst(boolean isFirst) {
        final SharedPreferences sp = getDefaultSharedPreferences();
        sp.edit().putBoolean(IS_FIRST, isFirst).apply();
    }

    /**
     * 用户是否是第一次登陆
     */
    public static boolean isFirst() {
        final SharedPreferences sp = getDefaultSharedPreferences();
        // Defaults to true when the flag was never written, so a fresh install counts as a first
        // login until setIsFirst(false) is called.
        return sp.getBoolean(IS_FIRST, true);
    }

    /**
     * Whether or not the user is logged in
     */
    public static boolean isLogin() {
        final SharedPreferences sp = getDefaultSharedPreferences();
        // Reads the default store, so only setIsLogin and the second write in clearLogInfo change
        // this result; it is false when never written.
        return sp.getBoolean(IS_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        final SharedPreferences sp = getDefaultSharedPreferences();
        sp.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public static boolean isFresh() {
        final SharedPreferences sp = getDefaultSharedPreferences();
        // Reads the same key that setIsRefresh writes, defaulting to false.
        return sp.getBoolean(IS_REFRESH, false);
    }

    public static void setIsRefresh(boolean isRefresh) {
        final SharedPreferences sp = getDefaultSharedPreferences();
        sp.edit().putBoolean(IS_REFRESH, isRefresh).apply();
    }

    /**
     * 清楚登陆信息
     */
    public static void clearLogInfo() {
        // Blanks the saved login info and clears the login flag in the private store.
        getPreferences().edit()
                .putString(LOGIN_INFO, "")
                .putBoolean(IS_LOGIN, false)
                .apply();
        // 登录状态由默认配置读取，这里同步清除
        getDefaultSharedPreferences().edit().putBoolean(IS_LOGIN, false).apply();
    }

    /**
     * 保存当前系统语言
     */
    public static void saveSystemLanguage(String languaue) {
        getDefaultSharedPreferences().edit().putString(SYSTEM_LANGUAGE, languaue).apply();
    }

    /**
     * 获取系统当前语言
     */
    public static String getSystemLanguage() {
        // Returns an empty string until saveSystemLanguage has run.
        return getDefaultSharedPreferences().getString(SYSTEM_LANGUAGE, "");
    }
    /**
     * 保存系统当前版本号
     */
    public static void saveVersionCode(String versionCode) {
        getDefaultSharedPreferences().edit().putString(VERSION_CODE, versionCode).apply();
    }

    /**
     * 获取系统当前版本号
     */
    public static String getVersionCode() {
        return getDefaultSharedPreferences().getString(VERSION_CODE, "");
    }

     /**
     * 保存老师昵称
     */
    public static void saveTeacherName(String teacherName) {
        getDefaultSharedPreferences().edit().putString(TEACHER_NAME, teacherName).apply();
    }

    /**
     * 获取老师昵称
     */
    public static String getTeacherName() {
        return getDefaultSharedPreferences().getString(TEACHER_NAME, "");
    }


}
