/*
 * Application entry point: after the base startup it adds the LinkPulse tracker to the shared
 * tracking utilities only when the app preference enables it, and it registers the OAuth provider
 * when the base class asks for authentication providers.
 */
package com.velrotor.areader

import androidx.annotation.Keep
import com.velrotor.areader.authentication.AmediaOAuthAuthenticationProvider
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities

@Keep
class AmediaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        if (AppPrefs.getInstance().isLinkPulseEnabled()) {
            TrackingUtilities.addTracker(LinkPulseTracker.getInstance())
        }
    }

    override fun registerAuthProvider() {
        authenticateManager.registerProvider(AmediaOAuthAuthenticationProvider())
    }

}
