package com.velrotor.areader.authentication

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import android.webkit.WebView
import com.velrotor.reader.R
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.ui.LoginBuyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AmediaWebFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val loginUrl = "http://localhost:8765/oauth/login.html?customer=kvh&user=u1"
    private val fallbackUrl = "http://localhost:8765/oauth/fallback.html"

    private fun openLogin(): Pair<LoginBuyActivity, WebView> {
        // Stored before the activity starts, because the login URL loaded on creation ends in
        // user=u1.
        prefs.edit().putString("preference_unique_id", "u1").commit()
        val activity = Robolectric.buildActivity(LoginBuyActivity::class.java).setup().get()
        // single() fails unless exactly one fragment is attached, and the cast requires it to be
        // the web fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as AmediaWebFragment
        return activity to fragment.requireView().findViewById<WebView>(R.id.web_view)!!
    }

    @Test
    fun loginPageLoadsProviderUrlAndFallsBackOnErrorOrBlankPage() {
        val (_, webView) = openLogin()
        val shadow = shadowOf(webView)
        assertEquals(loginUrl, shadow.lastLoadedUrl)

        // A page from another URL finishing leaves the login load in place; only the login URL
        // itself finishing switches to the fallback.
        shadow.webViewClient.onPageFinished(webView, "http://elsewhere.example/page?x=1")
        assertEquals(loginUrl, shadow.lastLoadedUrl)
        shadow.webViewClient.onPageFinished(webView, loginUrl)
        assertEquals(fallbackUrl, shadow.lastLoadedUrl)

        // Reloaded first so that the error below is reported for the page currently loaded; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        webView.loadUrl(loginUrl)
        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(webView, -2, "host lookup", loginUrl)
        assertEquals(fallbackUrl, shadow.lastLoadedUrl)

        // a failing fallback is not loaded again (a load would post its page callbacks)
        shadow.performSuccessfulPageLoadClientCallbacks()
        // Draining the main looper here means any message queued after the next error can only
        // come from a new load.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(webView, -2, "host lookup", fallbackUrl)
        // The looper staying idle after the fallback's own error shows that no reload was posted.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun callbackStoresTokenOpensKioskAndLogoutClearsUserData() {
        val (activity, webView) = openLogin()
        val client = shadowOf(webView).webViewClient
        // Counts onAuthenticationChanged calls through a tracker added for this test; screen
        // tracking is ignored.
        var changes = 0
        TrackingUtilities.addTracker(object : TrackingUtilities.Tracker {
            override fun trackScreen(screenName: String) {}
            override fun onAuthenticationChanged() { changes++ }
        })

        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(webView, "vlinternal://oauth?client_token=T1"))
        assertEquals("T1", prefs.getString("client_token", null))
        // nextStartedActivity removes the intent it returns, so the null check further down sees
        // only starts made after this point.
        assertEquals(ComponentName(app, KioskActivity::class.java), shadowOf(activity).nextStartedActivity.component)
        assertEquals(1, changes)

        // The string resource resolves to the login URL, and the authenticated load appends the
        // stored token after its existing parameters.
        AmediaWebFragment.loadAuthenticatedUrl(webView, app.getString(R.string.aid_url_authenticate_oauth))
        assertEquals("$loginUrl&client_token=T1", shadowOf(webView).lastLoadedUrl)

        val userData = app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        // User data is filled in its own preferences file first, so the logout has entries to
        // remove.
        userData.edit().putString("user_data_custom_subscription", "full").putString("user_data_custom_name", "Ada").commit()
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(webView, "vlinternal://oauth?logout"))
        // The main looper is drained so that work posted by the logout has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.contains("client_token"))
        assertTrue(userData.all.isEmpty())
        assertEquals(2, changes)
        assertEquals(loginUrl, shadowOf(webView).lastLoadedUrl)
        // Logout starts no activity; the WebView goes back to the login page instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(webView, "vlinternal://oauth"))
        assertEquals(2, changes)

        @Suppress("DEPRECATION")
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"))
    }
}
