/*
 * Routes put and get through one BasePreferences instance that is bound to a single preference
 * file name.
 */
package com.telrolia.util;

import android.content.Context;

/**
 * The app's SharedPreferences; a String default gets the stored value as text.
 */
public class SpUtils {
    private static final BasePreferences PREFS = new BasePreferences() {
        @Override
        public String getPrefName() {
            return "ecloud_sp";
        }
    };

    public static void put(Context context, String key, Object value) {
        PREFS.putValue(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object value = PREFS.getValue(context, key, defaultValue);
        // Only a String default triggers the conversion, and a null stored value stays null rather
        // than becoming text.
        return defaultValue instanceof String && value != null ? value.toString() : value;
    }
}
