/*
 * Supplies the OAuth login screen and adds a stored OAuth client token to the server calls for
 * login and user validation. The login screen is a web fragment whose address is built from a
 * string template filled with the customer prefix and the saved user token, and it has a fallback
 * address. Both server calls read the default shared preferences. Only when a client_token entry
 * exists do they append the same query-style suffix to the extra info before handing everything to
 * the standard provider.
 */
package com.velrotor.areader.authentication

import android.preference.PreferenceManager
import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.login.StandardAuthenticationProvider
import no.kvinnheringen.areader.R

/**
 * Delivers the web view with the OAuth login content
 */
class AmediaOAuthAuthenticationProvider : StandardAuthenticationProvider() {


    private fun createOAuthFragment(): Fragment {
        val userToken = UserPreferences.getInstance().userToken
        val urlTemplate = Application.getVR().getString(R.string.aid_url_authenticate_oauth)
        val customerId = Application.getVR().getString(R.string.customer_prefix)
        // The template's two %s slots are filled in order, customer prefix first and then user
        // token, so a template with a different placeholder order would put the values in the
        // wrong places.
        val url = String.format(urlTemplate!!, customerId, userToken)
        return AmediaWebFragment.newInstance(url, Application.getVR().getString(R.string.aid_url_fallback_oauth))
    }

    override fun getLoginFragment(): Fragment {
        return createOAuthFragment()
    }

    override suspend fun authenticate(api: AuthenticateApi?, userId: String?, newUser: Int?, password: String?, imei: String?, deviceInfo: String?, clientInfo: String?, extraInfo: String?): AuthenticateResponseKt {
        //Create extra information from Aid
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(Application.getAppContext())
        // The suffix is added only when the key exists; without it the call goes to the base
        // provider with the extra info unchanged.
        return if (sharedPref.contains("client_token")) {
            val clientToken = sharedPref.getString("client_token", "")
            // For client token abc and prefix xy the suffix is
            // &oauth=true&client_token=abc&main_customer=xy, which is appended to the end of the
            // caller's extra info.
            val aidInfo = String.format("&oauth=true&client_token=%s&main_customer=%s", clientToken, Application.getVR().getString(R.string.customer_prefix))
            super.authenticate(api, userId, newUser, password, imei, deviceInfo, clientInfo, extraInfo + aidInfo)
        } else {
            super.authenticate(api, userId, newUser, password, imei, deviceInfo, clientInfo, extraInfo)
        }
    }

    /**
     * Validates the user. A stored client token is passed on to the server for validation.
     */
    override suspend fun validateUser(api: AuthenticateApi?, userId: String?, password: String?, imei: String?, deviceInfo: String?, extraInfo: String?): ValidateUserResponse {
        //Create extra information from Aid
        var extendedExtraInfo = extraInfo
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(Application.getAppContext())
        if (sharedPref.contains("client_token")) {
            val clientToken = sharedPref.getString("client_token", "")
            val aidInfo = String.format("&oauth=true&client_token=%s&main_customer=%s", clientToken, Application.getVR().getString(R.string.customer_prefix))
            extendedExtraInfo += aidInfo
        }
        return super.validateUser(api, userId, password, imei, deviceInfo, extendedExtraInfo)
    }


}
