package com.velrotor.reader.base.utils;

import android.util.Log;

import com.velrotor.reader.Application;

/**
 * Logging of the reader; debug output only in debuggable builds.
 */
public final class L {

    private L() {
    }

    public static boolean isDebugEnabled() {
        return Application.isDebug();
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
