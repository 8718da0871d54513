/*
 * Runs the application under Robolectric to check what startup wires up: the OAuth authentication
 * provider, a LinkPulse tracker that is added only when a preference enables it, and the kiosk
 * activity as the launcher entry. A second test starts a local HTTP server to see the tracker send
 * a tracked screen name as a query.
 */
package com.velrotor.areader

import android.content.ComponentName
import android.preference.PreferenceManager
import com.sun.net.httpserver.HttpServer
import com.velrotor.areader.authentication.AmediaOAuthAuthenticationProvider
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.KioskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AmediaApplicationTest {

    private val app get() = RuntimeEnvironment.getApplication() as AmediaApplication

    @Suppress("UNCHECKED_CAST")
    private fun trackers() = TrackingUtilities::class.java.getDeclaredField("trackers").apply { isAccessible = true }.get(null) as MutableCollection<Any>

    @Test
    fun startRegistersOAuthProviderAddsLinkPulseOnlyWhenEnabledAndLaunchesKiosk() {
        assertTrue(app.authenticateManager.provider is AmediaOAuthAuthenticationProvider)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        // Cleared first, so the emptiness check depends only on the onCreate call with the flag
        // off and not on the start Robolectric already ran.
        trackers().clear()
        prefs.edit().putBoolean("linkpulse_enabled", false).commit()
        // onCreate is called again by hand after each preference change, because the application
        // was already created before the test body ran.
        app.onCreate()
        assertTrue(trackers().isEmpty())
        prefs.edit().putBoolean("linkpulse_enabled", true).commit()
        app.onCreate()
        assertTrue(trackers().contains(LinkPulseTracker.getInstance()))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ComponentName(app, KioskActivity::class.java), launch.component)
    }

    @Test
    fun linkPulseSendsEachTrackedScreenToItsUrl() {
        val pages = LinkedBlockingQueue<String>()
        // The loopback port 8765 has to be where the tracker sends its requests, or poll times out
        // and returns null.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0)
        server.createContext("/linkpulse") { exchange ->
            pages.add(exchange.requestURI.query)
            // A length of -1 answers with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            LinkPulseTracker.getInstance().trackScreen("Kiosk front")
            // getQuery returns the decoded query, so the space in the screen name appears as-is;
            // poll waits up to ten seconds and yields null on timeout.
            assertEquals("page=Kiosk front", pages.poll(10, TimeUnit.SECONDS))
        } finally {
            server.stop(0)
        }
    }
}
