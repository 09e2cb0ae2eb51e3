package app.api

import locator.ServiceLocator
import org.openapitools.client.models.AbuseRatingSubmissionResponse
import org.openapitools.client.models.MultipleSenderIdSearchQuery
import org.openapitools.client.models.SmsDirectoryEntriesResponse
import org.openapitools.client.models.SmsDirectoryEntryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The SMS directory API: sender lookups and sender ratings. Null arguments are left out of the
 * request.
 */
interface SmsDirectoryApi {
    @GET("sms/entry")
    suspend fun getSmsDirectoryEntry(
        @Query("display_address") originatingAddress: String,
        @Query("network") network: String?,
    ): Response<SmsDirectoryEntryResponse>

    @POST("sms/entries")
    suspend fun getSmsDirectoryEntries(
        @Body query: MultipleSenderIdSearchQuery,
    ): Response<SmsDirectoryEntriesResponse>

    @FormUrlEncoded
    @POST("sms/rating")
    suspend fun send(
        @Field("display_address") originatingAddress: String,
        @Field("continue_token") token: String,
        @Field("rating") rating: String,
        @Field("summary") summary: String?,
        @Field("body") body: String?,
    ): Response<AbuseRatingSubmissionResponse>

    companion object {
        /**
         * The base is the app's API URL, so the paths above sit under it.
         */
        @JvmStatic
        fun create(): SmsDirectoryApi = ServiceLocator.retrofit.create(SmsDirectoryApi::class.java)
    }
}
