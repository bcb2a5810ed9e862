/*
 * Keeps app-wide settings in one preferences store. Every typed get, put and remove here forwards
 * to the base class method of the same name, adding the application instance and a fixed store
 * name, so callers pass only a key. appOpened builds a launch counter on top of getInt and putInt.
 */
package com.velnono.core.helper;

import com.velnono.GFIApplication;

public class GFISharedPreferencesHelper extends SharedPreferencesHelper {
    private static final String TAG = GFISharedPreferencesHelper.class.getSimpleName();

    /**
     * Patterns for per-item keys, filled with String.format: identifier "x" gives "x_activated" or
     * "x_triggered".
     */
    public static final String TODAY_CATEGORY_FORMAT = "%s_activated";
    public static final String TRIGGERED_FORMAT = "%s_triggered";

    public static final String BLUETOOTH_POPUP_COUNT = "bluetooth_popup_count";
    public static final String BLUETOOTH_POPUP_SHOWN = "bluetooth_popup_shown";

    public static final String TIME_APP_OPENED = "time_app_opened";

    /**
     * Reads the count and writes it back one higher. On a fresh store the first call reads the
     * default 0 and saves 1.
     */
    public static void appOpened() {
        final int nr = getTimeAppOpened();
        putInt(TIME_APP_OPENED, nr + 1);
    }

    public static int getTimeAppOpened() {
        return getInt(TIME_APP_OPENED, 0);
    }

    /**
     * Store name passed on every call, so all methods of this class read and write one shared
     * store.
     */
    private static final String APP_NAME = "com.velnono.dubai.palazzoversace";

    public static Boolean getBoolean(String key, Boolean defValue) {
        return getBoolean(GFIApplication.getInstance(), APP_NAME, key, defValue);
    }

    public static void putBoolean(String key, Boolean value) {
        putBoolean(GFIApplication.getInstance(), APP_NAME, key, value);
    }

    public static Float getFloat(String key, Float defValue) {
        return getFloat(GFIApplication.getInstance(), APP_NAME, key, defValue);
    }

    public static void putFloat(String key, Float value) {
        putFloat(GFIApplication.getInstance(), APP_NAME, key, value);
    }

    public static int getInt(String key, int defValue) {
        return getInt(GFIApplication.getInstance(), APP_NAME, key, defValue);
    }

    public static void putInt(String key, int value) {
        putInt(GFIApplication.getInstance(), APP_NAME, key, value);
    }

    public static Long getLong(String key, Long defValue) {
        return getLong(GFIApplication.getInstance(), APP_NAME, key, defValue);
    }

    public static void putLong(String key, Long value) {
        putLong(GFIApplication.getInstance(), APP_NAME, key, value);
    }

    public static String getString(String key, String defValue) {
        return getString(GFIApplication.getInstance(), APP_NAME, key, defValue);
    }

    public static void putString(String key, String value) {
        putString(GFIApplication.getInstance(), APP_NAME, key, value);
    }

    public static void remove(String key) {
        remove(GFIApplication.getInstance(), APP_NAME, key);
    }

}
