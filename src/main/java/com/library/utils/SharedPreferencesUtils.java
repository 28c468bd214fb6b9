/*
 * Reads and writes int and String values in one private SharedPreferences file named db_app,
 * fetched on every call from the Application held by Utils. Each setter writes through a fresh
 * Editor and commits synchronously, so the value is stored when the setter returns. Each getter
 * returns a default when the key is absent. Utils.init must have run first, because otherwise
 * Utils.getContext() returns null and every method here throws a NullPointerException.
 */
package com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {

    private static final String SHARED_PREFERENCES_NAME = "db_app";
    public static final String DEVICE_ID = "client_id";
    public static final String LOGIN_INFO = "login_info";
    public static final String MY_CITY = "my_city";
    public static final String USER_INFO = "user_info";
    public static final String USER_NAME = "user_name";
    public static final String FIRST_INTRODUCE = "first_introduce";
    public static final String SHORTCUT = "shortcut";

    public static final int INTRODUCE_INDEX = 1;

    private SharedPreferencesUtils() {
    }

    public static void setIntegerSharedPreferences(String key, int value) {
        SharedPreferences prefs = Utils.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit blocks the calling thread until the write finishes, and its boolean success
        // result is not checked here.
        editor.commit();
    }

    public static int getIntegerSharedPreferences(String key) {
        SharedPreferences prefs = Utils.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as 0, so a stored 0 and a missing key look the same to callers.
        return prefs.getInt(key, 0);
    }

    public static void setStringSharedPreferences(String key, String value) {
        SharedPreferences prefs = Utils.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringSharedPreferences(String key) {
        SharedPreferences prefs = Utils.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // Returns null when the key is absent; the overload below lets the caller pick that
        // default instead.
        return prefs.getString(key, null);
    }
    
    public static String getStringSharedPreferences(String key, String defaultValue) {
        SharedPreferences prefs = Utils.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
}
