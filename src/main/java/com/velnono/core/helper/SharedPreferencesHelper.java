/*
 * Each call opens the named file in MODE_PRIVATE and either reads one key with a default or writes
 * one key through an editor and apply, which updates memory at once and the disk later. Nothing is
 * cached here; the caller chooses the file name and key.
 */
package com.velnono.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static get, put and remove of single values in a named private preferences file.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The boxed default here, and the boxed value in the put methods, are unboxed, so null throws
     * NullPointerException. Reading a key stored with another type throws ClassCastException.
     */
    public static Boolean getBoolean(Context context, String name, String key, Boolean defValue) {
        return preferences(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, Boolean value) {
        preferences(context, name).edit().putBoolean(key, value).apply();
    }

    public static Float getFloat(Context context, String name, String key, Float defValue) {
        return preferences(context, name).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String name, String key, Float value) {
        preferences(context, name).edit().putFloat(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return preferences(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        preferences(context, name).edit().putInt(key, value).apply();
    }

    public static Long getLong(Context context, String name, String key, Long defValue) {
        return preferences(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, Long value) {
        preferences(context, name).edit().putLong(key, value).apply();
    }

    /**
     * The default is returned only when the key is absent.
     */
    public static String getString(Context context, String name, String key, String defValue) {
        return preferences(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        preferences(context, name).edit().putString(key, value).apply();
    }

    /**
     * Removing an absent key changes nothing.
     */
    public static void remove(Context context, String name, String key) {
        preferences(context, name).edit().remove(key).apply();
    }
}
