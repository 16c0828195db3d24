/*
 * Static wrapper over one private preferences file named lequ. init must run first, since every
 * other method dereferences preferences.
 */
package com.zaldavia.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (login id, user name, phone, token).
 */
public class SPHelper {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("lequ", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** A null value removes the key, so getString gives its default again. */
    public static void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
