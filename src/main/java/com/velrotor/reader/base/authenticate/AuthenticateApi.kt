package com.velrotor.reader.base.authenticate

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * HTTP client of the sign-in server. extraInfo is appended to the query as it is.
 */
class AuthenticateApi(private val serverUrl: String) {

    private val client = OkHttpClient()

    suspend fun authenticate(userId: String?, newUser: Int?, password: String?, imei: String?, deviceInfo: String?, clientInfo: String?, extraInfo: String?): AuthenticateResponseKt {
        val json = get("authenticate", mapOf("user_id" to userId, "new_user" to newUser?.toString(), "password" to password,
                "imei" to imei, "device_info" to deviceInfo, "client_info" to clientInfo), extraInfo)
        val userData = mutableMapOf<String, String>()
        json.optJSONObject("user_data")?.let { data -> data.keys().forEach { userData[it] = data.getString(it) } }
        return AuthenticateResponseKt(json.optBoolean("access"), json.optString("user_token").ifEmpty { null }, userData)
    }

    suspend fun validateUser(userId: String?, password: String?, imei: String?, deviceInfo: String?, extraInfo: String?): ValidateUserResponse {
        val json = get("validate", mapOf("user_id" to userId, "password" to password, "imei" to imei, "device_info" to deviceInfo), extraInfo)
        return ValidateUserResponse(json.optBoolean("access"))
    }

    private suspend fun get(path: String, parameters: Map<String, String?>, extraInfo: String?): JSONObject = withContext(Dispatchers.IO) {
        val builder = Uri.parse(serverUrl + path).buildUpon()
        parameters.forEach { (name, value) -> if (value != null) builder.appendQueryParameter(name, value) }
        client.newCall(Request.Builder().url(builder.build().toString() + (extraInfo ?: "")).build()).execute().use {
            JSONObject(it.body()!!.string())
        }
    }
}
