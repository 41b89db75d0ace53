/*
 * Every method opens the private "telsavo" file on each call; put picks the typed setter from the
 * value's runtime class and writes with apply.
 */
package com.telsavo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，取值的类型由默认值决定
 */
public class SPUtil {
    private static final String FILE_NAME = "telsavo";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value is stored as text: a Double 3.5 becomes "3.5", and null becomes
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background, so a get right
        // afterwards already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default's class picks the getter; if the stored value has another type,
        // SharedPreferences throws ClassCastException. A uid stored as "1" is read back with the
        // default "-1".
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default also reads a string; a default of any other class fails the String cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
