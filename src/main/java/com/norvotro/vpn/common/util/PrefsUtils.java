/*
 * Wraps a single private SharedPreferences file named "zldl"; every method opens it by that name,
 * so all keys share one namespace. Writes go through an Editor and apply(), which updates memory
 * at once and saves to disk in the background. A read right after a put therefore sees the new
 * value, but a process kill before the save can lose it. Batch puts write every pair in one apply.
 * Getters return fixed defaults for missing keys: "", 0, false or null.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsUtils {

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() does not report failure; commit() would be needed for a success result.
        editor.apply();
    }

    /**
     * values must not be null, or values.length throws NullPointerException. Null, empty or
     * mismatched arrays throw IllegalArgumentException before anything is written; for example, 2
     * keys with 3 values stores nothing.
     */
    public static void putStrings(Context context, String[] keys, String[] values) {
        if (keys != null && keys.length > 0 && keys.length == values.length) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < keys.length; i++) {
                editor.putString(keys[i], values[i]);
            }
            // One apply for the whole batch saves all pairs together rather than one at a time.
            editor.apply();
        } else {
            throw new IllegalArgumentException("设置偏好设置字符串值数组，参数不合法！");
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Same rules as putStrings: equal non-zero lengths are required, or nothing is written and
     * IllegalArgumentException is thrown.
     */
    public static void putInts(Context context, String[] keys, int[] values) {
        if (keys != null && keys.length > 0 && keys.length == values.length) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < keys.length; i++) {
                editor.putInt(keys[i], values[i]);
            }
            editor.apply();
        } else {
            throw new IllegalArgumentException("设置偏好设置整数值数组，参数不合法！");
        }
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        // A missing key gives "", so an absent value and a stored empty string look the same.
        return sharedPreferences.getString(key, "");
    }

    /**
     * values[i] holds the value for keys[i], or "" if it is absent. A null or empty keys array
     * throws IllegalArgumentException.
     */
    public static String[] getStrings(Context context, String[] keys) {
        if (keys != null && keys.length > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
            String[] values = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                values[i] = sharedPreferences.getString(keys[i], "");
            }
            return values;
        } else {
            throw new IllegalArgumentException("获取偏好设置字符串值数组，参数不合法！");
        }
    }

    public static boolean getBooleanOrFalse(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        // Same as getBoolean(context, key, false).
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        // A missing key gives 0; a key stored with a non-int type makes getInt throw
        // ClassCastException.
        return sharedPreferences.getInt(key, 0);
    }

    public static Set<String> getStringSet(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zldl", Context.MODE_PRIVATE);
        // Returns null when the key is absent, so callers must check before iterating.
        return sharedPreferences.getStringSet(key, null);
    }
}
