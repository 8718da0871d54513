/*
 * Returns the Settings.Secure ANDROID_ID string, read through the app context's content resolver.
 */
package com.velrotor.reader.base.utils;

import android.provider.Settings;

import com.velrotor.reader.Application;

public final class User {

    private User() {
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(Application.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
