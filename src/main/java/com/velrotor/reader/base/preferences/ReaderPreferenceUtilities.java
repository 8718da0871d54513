package com.velrotor.reader.base.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrotor.reader.Application;

/**
 * The reader's settings, kept in the app's default SharedPreferences.
 */
public final class ReaderPreferenceUtilities {

    private ReaderPreferenceUtilities() {
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getAppContext());
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }
}
