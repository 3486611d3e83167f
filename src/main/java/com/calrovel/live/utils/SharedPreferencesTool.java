package com.calrovel.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files. The put methods store a Boolean, Integer, Long,
 * Float or (for anything else) its string form under the key; the getters give the default, or
 * -1, 0f and null (NearByFragment tells a missing string by null) when none is passed, for a
 * missing key. A flag read without a default ("show once" prompts) is true until written.
 */
public class SharedPreferencesTool {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void putValue(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void setParam(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void save(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, true);
    }

    public static boolean getBooleanOrDefault(Context context, String file, String key, boolean defValue) {
        return getBoolean(context, file, key, defValue);
    }

    public static boolean getFlag(Context context, String file, String key) {
        return getBoolean(context, file, key);
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, -1);
    }

    public static int getNumber(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static float getFloat(Context context, String file, String key) {
        return prefs(context, file).getFloat(key, 0f);
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void clearPreferences(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
