package com.velrotor.reader.base.authenticate

/**
 * The sign-in server's answer to validate: whether the user has access.
 */
data class ValidateUserResponse(val access: Boolean)
