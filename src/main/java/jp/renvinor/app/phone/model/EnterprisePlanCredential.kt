/*
 * Holds a credential's name, access token and phone number, plus the optional error exposed
 * through ErrorProvider.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.ErrorProvider

@JsonClass(generateAdapter = true)
data class EnterprisePlanCredential(
    @param:Json(name = "distinguish_name") val distinguishName: String,
    @param:Json(name = "access_token") val accessToken: String?,
    @param:Json(name = "phone_number") val phoneNumber: String,
    override val error: ErrorMessage? = null
) : ErrorProvider {
    /**
     * Computed on every read; true only when accessToken is null.
     */
    val isAccessTokenMissing: Boolean get() = accessToken == null
}
