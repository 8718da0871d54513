package com.velrotor.reader.base.authenticate

/**
 * The sign-in server's answer to authenticate: access, the user's token and custom user data.
 */
data class AuthenticateResponseKt(val access: Boolean, val userToken: String?, val userData: Map<String, String>)
