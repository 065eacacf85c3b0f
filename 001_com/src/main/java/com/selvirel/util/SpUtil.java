package com.selvirel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's settings store, one SharedPreferences file. A value is read back with a default of the
 * type it is wanted in; a number stored as another number type (an int read as long, or the other
 * way round) is converted.
 */
public final class SpUtil {
    private static final String FILE_NAME = "qkd_preferences";

    private static SharedPreferences preferences;

    private SpUtil() {
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            preferences = ContextUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * The stored value, or defaultValue when the key is missing or holds something that cannot be
     * read as the default's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(String key, T defaultValue) {
        SharedPreferences sp = prefs();
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Set) {
                return (T) sp.getStringSet(key, (Set<String>) defaultValue);
            }
        } catch (ClassCastException e) {
            // Stored under another type: converted below.
        }
        Object stored = sp.getAll().get(key);
        if (defaultValue == null) {
            return (T) stored;
        }
        if (stored instanceof Number && defaultValue instanceof Number) {
            Number number = (Number) stored;
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(number.intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(number.longValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(number.floatValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        if (defaultValue instanceof String) {
            return (T) String.valueOf(stored);
        }
        return defaultValue;
    }

    /**
     * Stores the value under its own type (String, Boolean, Integer, Long, Float, a String set);
     * doubles as floats, anything else as its string form. A null value removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
