/*
 * Reads and writes boolean, String, int and long values in one private SharedPreferences file. The
 * handle is loaded by the first call to any method and kept in a static field, so later calls
 * ignore their context argument. The plain save methods use commit, which writes to disk before
 * returning and whose success result is ignored. The Asyn and Asyc variants use apply, which
 * updates memory at once and writes in the background.
 */
package com.cyvonex.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {

    /**
     * Shared by every method; it is assigned only while null, so once set it is never replaced.
     */
    private static SharedPreferences preferences;
    /**
     * Changing this name points every method at a different file, and values stored under the old
     * name are no longer seen.
     */
    private static String CONFIG = "TopeduolSharedconfig";



    /**
     * 存储boolean类型的数据
     */
    public static void saveBooleanData(Context context, String key, boolean value) {
        // Any context of the app works here, since getSharedPreferences returns the same file for
        // the whole app.
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void saveBooleanDataAsyn(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        // Readers see the new value at once, even before the background write finishes.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取boolean类型的数据
     */
    public static boolean getBooleanData(Context context, String key,
                                         boolean defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }

        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning defValue; the same holds for the other getters.
        return preferences.getBoolean(key, defValue);

    }

    /**
     * 存储String类型的数据
     */
    public static void saveStringData(Context context, String key, String value) {
        // A null value removes the key, so later reads return their default.
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        // Waits for the disk write before returning, unlike saveStringDataAsyc.
        preferences.edit().putString(key, value).commit();
    }

    public static void saveStringDataAsyc(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 获取String类型的数据
     */
    public static String getStringData(Context context, String key,
                                       String defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        preferences.getString(key, defValue);
        return preferences.getString(key, defValue);

    }


    /**
     * 存入int类型的数据
     */
    public static void saveIntData(Context context, String key,
                                   int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }

        preferences.edit().putInt(key, value).commit();
    }

    /**
     * 获取int类型的数据
     */
    public static int getIntData(Context context, String key, int defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }

        return preferences.getInt(key, defValue);
    }

    /**
     * 存入long类型的数据
     */
    public static void saveLongData(Context context, String key, long value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * 获取long类型的数据
     */
    public static long getLongData(Context context, String key, long defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        }

        return preferences.getLong(key, defValue);
    }

}
