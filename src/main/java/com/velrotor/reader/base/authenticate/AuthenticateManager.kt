package com.velrotor.reader.base.authenticate

import android.os.Build
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.login.StandardAuthenticationProvider

/**
 * Authenticates and validates the user through the registered provider and the sign-in server.
 */
class AuthenticateManager {

    var provider: StandardAuthenticationProvider? = null
        private set

    var api = AuthenticateApi(Application.getVR().getString(R.string.reader_server_url))

    fun registerProvider(provider: StandardAuthenticationProvider) {
        this.provider = provider
    }

    /**
     * Signs in and stores the user's token and custom user data from the answer.
     */
    suspend fun authenticate(): AuthenticateResponseKt {
        val preferences = UserPreferences.getInstance()
        val response = provider!!.authenticate(api, preferences.userToken, 0, "", User.getDeviceId(), Build.MODEL,
                Application.getAppContext().packageName, "")
        response.userToken?.let { preferences.userToken = it }
        preferences.setUserData(response.userData)
        return response
    }

    suspend fun validateUser(): ValidateUserResponse {
        return provider!!.validateUser(api, UserPreferences.getInstance().userToken, "", User.getDeviceId(), Build.MODEL, "")
    }
}
