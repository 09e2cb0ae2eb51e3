/*
 * Holds a phone number's availability result read from JSON, plus an optional error that is null
 * when the key is absent.
 */
package jp.renvinor.app.phone.model

import app.model.ErrorProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnterprisePlanAvailability(
    @Json(name = "phone_number")
    val phoneNumber: String,
    @Json(name = "is_available")
    val isAvailable: Boolean,

    override val error: ErrorMessage? = null
) : ErrorProvider
