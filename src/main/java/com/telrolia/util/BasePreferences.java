/*
 * Subclasses name a private SharedPreferences file. putValue stores a value by its runtime type,
 * and getValue returns whatever was stored, so callers cast to the type they put. Writes use
 * apply, which saves in the background while the in-memory value changes at once.
 */
package com.telrolia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of its own, named by the subclass; values keep their type.
 */
public abstract class BasePreferences {
    public abstract String getPrefName();

    public void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is saved as its toString text, so a Double 1.5 comes back as the
            // String "1.5"; null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public Object getValue(Context context, String key, Object defaultValue) {
        // getAll returns the stored object unchanged, so its type follows the last put; a missing
        // key yields defaultValue.
        Object value = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public void removeValue(Context context, String key) {
        context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
