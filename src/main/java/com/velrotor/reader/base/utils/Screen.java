/*
 * Answers layout questions from the app context's resource configuration: tablet by smallest
 * screen width, and landscape by orientation.
 */
package com.velrotor.reader.base.utils;

import android.content.res.Configuration;

import com.velrotor.reader.Application;

/**
 * Size and orientation of the screen the app runs on.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * A tablet has a smallest width of 600dp or more.
     */
    public static boolean isTablet() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Read on every call; nothing is cached here.
     */
    private static Configuration configuration() {
        return Application.getAppContext().getResources().getConfiguration();
    }
}
