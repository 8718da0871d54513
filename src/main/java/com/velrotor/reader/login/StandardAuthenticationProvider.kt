/*
 * Base for sign-in providers. Subclasses supply the login fragment. The default authenticate and
 * validateUser pass their arguments unchanged to AuthenticateApi and return its response.
 */
package com.velrotor.reader.login

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.ValidateUserResponse

/**
 * An edition's way of signing in: its login screen, and the sign-in server's calls, which an
 * edition may extend.
 */
abstract class StandardAuthenticationProvider {

    abstract fun getLoginFragment(): Fragment

    open suspend fun authenticate(api: AuthenticateApi?, userId: String?, newUser: Int?, password: String?, imei: String?, deviceInfo: String?, clientInfo: String?, extraInfo: String?): AuthenticateResponseKt {
        // These defaults need a non-null api: the !! throws NullPointerException otherwise.
        return api!!.authenticate(userId, newUser, password, imei, deviceInfo, clientInfo, extraInfo)
    }

    open suspend fun validateUser(api: AuthenticateApi?, userId: String?, password: String?, imei: String?, deviceInfo: String?, extraInfo: String?): ValidateUserResponse {
        return api!!.validateUser(userId, password, imei, deviceInfo, extraInfo)
    }
}
