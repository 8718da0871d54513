/*
 * Builds explicit intents from a class name string alone, taking the package from the application
 * context so callers need no Context.
 */
package com.velrotor.reader.utilities;

import android.content.Intent;

import com.velrotor.reader.Application;

public final class ActivityUtility {

    private ActivityUtility() {
    }

    /**
     * An intent for the app's activity of that class name.
     */
    public static Intent createIntent(String activityClass) {
        // The package comes from the application context, so only class names inside this app's
        // package can resolve.
        return new Intent().setClassName(Application.getAppContext(), activityClass);
    }
}
