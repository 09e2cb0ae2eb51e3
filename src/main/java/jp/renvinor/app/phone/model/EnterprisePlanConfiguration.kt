/*
 * Holds a plan's profile fields, each nullable, plus comment and rating block flags that default
 * to true when the JSON omits them.
 */
package jp.renvinor.app.phone.model

import app.model.ErrorProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnterprisePlanConfiguration(
    val name: String?,
    val address: String?,
    val tags: List<String>?,
    val pr: String?,

    @Json(name = "is_comment_blocked")
    val isCommentBlocked: Boolean = true,
    @Json(name = "is_rating_blocked")
    val isRatingBlocked: Boolean = true,
    override val error: ErrorMessage? = null

) : ErrorProvider
