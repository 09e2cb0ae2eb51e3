package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param linkTitleForAppRatingPrompt  link title
 * @param modalTitleAppRatingPrompt  modal title
 */
@JsonClass(generateAdapter = true)
data class AppMessagesMessages (
    @Json(name = "link_title_for_app_rating_prompt") val linkTitleForAppRatingPrompt: String? = null,
    @Json(name = "modal_title_app_rating_prompt") val modalTitleAppRatingPrompt: String? = null
)
