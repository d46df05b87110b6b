/*
 * Wraps one private SharedPreferences file named key_value with typed getters and setters, and
 * stores Parcelable objects as Base64 text. init sets the preferences from the Application;
 * without it, prefs() opens the same file lazily from ContextUtil's context, so one of the two
 * must be ready before first use. Each put uses apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.evleto.general.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * 应用的键值存储
 */
public class KeyValueUtil {
    private static final String PREFS_NAME = "key_value";
    private static SharedPreferences sPrefs;

    public static void init(Application application) {
        sPrefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // This lazy fallback fails with a NullPointerException if ContextUtil has no context yet.
        if (sPrefs == null) {
            sPrefs = ContextUtil.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putParcelable(String key, Parcelable value) {
        // Putting null removes the key, so a later getParcelable returns null.
        if (value == null) {
            clear(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // Only what writeToParcel writes is stored, with no class name, so getParcelable must
            // be given a class whose CREATOR reads this same layout.
            value.writeToParcel(parcel, 0);
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            // The Parcel goes back to the pool whether encoding succeeds or throws.
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        String encoded = getString(key, null);
        if (encoded == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it must be rewound to 0 before CREATOR
            // reads.
            parcel.setDataPosition(0);
            // CREATOR is read by reflection as a static field; a class without a public CREATOR
            // throws NoSuchFieldException, which is caught below.
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) clazz.getField("CREATOR").get(null);
            return clazz.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }
}
