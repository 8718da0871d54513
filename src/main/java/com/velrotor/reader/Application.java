package com.velrotor.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.squareup.leakcanary.RefWatcher;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.utils.VolatileResources;

/**
 * Base application of the reader: holds the app context, its resources and the one
 * AuthenticateManager, and lets the edition register its authentication provider.
 */
public class Application extends android.app.Application {

    private static Application instance;
    private static VolatileResources volatileResources;

    private AuthenticateManager authenticateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        volatileResources = new VolatileResources(getResources());
        authenticateManager = new AuthenticateManager();
        registerAuthProvider();
    }

    /**
     * Editions register the provider that delivers their login screen and authentication.
     */
    public void registerAuthProvider() {
    }

    public AuthenticateManager getAuthenticateManager() {
        return authenticateManager;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static VolatileResources getVR() {
        return volatileResources;
    }

    public static boolean isMobileEdition() {
        return getVR().getBoolean(R.bool.is_mobile_edition);
    }

    public static boolean isDebug() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static RefWatcher getRefWatcher(Context context) {
        return RefWatcher.DISABLED;
    }
}
