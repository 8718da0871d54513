/*
 * Points the app's AuthenticateManager at a local HTTP server that records each request's path and
 * query and answers with a configurable JSON body. It checks that authenticate and validateUser
 * call their own endpoints, add the OAuth parameters only once a client_token is stored, store the
 * returned user token, keep only the subscription field of user_data under a prefixed key, and
 * report access exactly as the server answers.
 */
package com.velrotor.reader.base.authenticate

import android.content.Context
import android.preference.PreferenceManager
import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AuthenticateManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = GenericComponentWrapper.getComponent(app).authenticateManager()
    private val requests = mutableListOf<String>()
    /**
     * The default reply grants access with user token u1 and two user_data fields; it is a var so
     * a test can swap the reply before a call.
     */
    private var answer = "{\"access\":true,\"user_token\":\"u1\",\"user_data\":{\"subscription\":\"full\",\"other\":\"x\"}}"
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 takes any free port, which the setup then puts into the API base URL.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.rawPath + "?" + exchange.requestURI.rawQuery)
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        manager.api = AuthenticateApi("http://localhost:${server.address.port}/")
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * runBlocking lets the test call the manager's suspending methods and wait for their results.
     */
    @Test
    fun authenticateAddsOAuthExtrasOnlyWithClientTokenAndStoresUserData() = runBlocking {
        manager.authenticate()
        assertTrue(requests[0].startsWith("/authenticate?"))
        // Without a stored client_token the request carries no oauth parameters.
        assertFalse(requests[0].contains("oauth"))

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("client_token", "T1").commit()
        assertTrue(manager.authenticate().access)
        assertTrue(requests[1].contains("user_id=u1"))
        // The OAuth parameters come last in this fixed order, ending with main_customer.
        assertTrue(requests[1].endsWith("&oauth=true&client_token=T1&main_customer=kvh"))
        assertEquals("u1", UserPreferences.getInstance().userToken)
        val userData = app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).all
        // Only subscription survives, stored under the user_data_custom_ prefix; the other field
        // is dropped.
        assertEquals(mapOf("user_data_custom_subscription" to "full"), userData)
    }

    @Test
    fun validateGrantsAccessOnlyWhenTheServerDoes() = runBlocking {
        assertTrue(manager.validateUser().access)
        assertTrue(requests[0].startsWith("/validate?"))
        assertFalse(requests[0].contains("oauth"))

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("client_token", "T1").commit()
        // The reply is swapped before the second call, so only that call is refused.
        answer = "{\"access\":false}"
        assertFalse(manager.validateUser().access)
        assertTrue(requests[1].endsWith("&oauth=true&client_token=T1&main_customer=kvh"))
    }
}
