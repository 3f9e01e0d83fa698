/*
 * Static wrappers over one private SharedPreferences file, looked up through the global
 * application context on every call. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a read right after a write already sees the new
 * value.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：一个SharedPreferences文件，未存的值读作 false/0/0L/""
 */
public class SharedUtil {

    private static final String FILE_NAME = "yg_shared";

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * 按值的类型存：Boolean、Integer、Long，其余存为字符串
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // A null value is stored as "", the same value getString returns for a missing key.
            // Any other type, such as the Float 1.5f, is stored as its text "1.5" and must be read
            // back with getString.
            putString(key, value == null ? "" : value.toString());
        }
    }
}
