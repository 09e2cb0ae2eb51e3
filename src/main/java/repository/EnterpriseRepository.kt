/*
 * Each suspend call sends one request and decodes the reply with the converter of the Retrofit
 * that created the service. A non-2xx response throws HttpException. Authentication differs by
 * call: the credential calls send the Google ID token as a form field, availability and pending
 * orders send it in X-Id-Token, and the services and configuration calls use an Authorization
 * header.
 */
package repository

import jp.renvinor.app.phone.model.EnterprisePlanAvailability
import jp.renvinor.app.phone.model.EnterprisePlanConfiguration
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterprisePlanEnabledServices
import jp.renvinor.app.phone.model.PendedOrder
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The enterprise plan API (Retrofit): credentials from a Google ID token or a purchase, whether a
 * phone number is free for the Google account, the enabled services and the business listing of a
 * credential, and pending orders.
 */
interface EnterpriseRepository {
    /**
     * A null instanceToken is left out of the form body, and the reply can hold several
     * credentials.
     */
    @FormUrlEncoded
    @POST("enterprise/credentials")
    suspend fun fetchCredentials(
        @Field("id_token") idToken: String,
        @Field("instance_token") instanceToken: String?
    ): List<EnterprisePlanCredential>

    /**
     * All fields are sent form-encoded; only instanceToken may be null, in which case it is
     * omitted.
     */
    @FormUrlEncoded
    @POST("enterprise/credential")
    suspend fun createCredential(
        @Field("phone_number") phoneNumber: String,
        @Field("id_token") idToken: String,
        @Field("purchase_token") purchaseToken: String,
        @Field("instance_token") instanceToken: String?,
        @Field("product_id") productId: String
    ): EnterprisePlanCredential

    /**
     * The token travels in a header while phoneNumber goes in the query string, URL-encoded by
     * Retrofit.
     */
    @GET("enterprise/availability")
    suspend fun fetchAvailability(
        @Header("X-Id-Token") idToken: String,
        @Query("phone_number") phoneNumber: String
    ): EnterprisePlanAvailability

    @GET("enterprise/services")
    suspend fun fetchEnabledServices(@Header("Authorization") authorization: String): EnterprisePlanEnabledServices

    /**
     * The orders go as the converted body and no reply body is read; a null idToken leaves the
     * header out.
     */
    @POST("enterprise/pended_orders")
    suspend fun updatePendedOrders(@Header("X-Id-Token") idToken: String?, @Body orders: List<PendedOrder>)

    @GET("enterprise/configuration")
    suspend fun fetchConfiguration(@Header("Authorization") authorization: String): EnterprisePlanConfiguration

    /**
     * Sends the configuration as the converted body with the same Authorization header style as
     * fetchConfiguration; no reply body is read.
     */
    @PUT("enterprise/configuration")
    suspend fun saveConfiguration(@Header("Authorization") authorization: String, @Body configuration: EnterprisePlanConfiguration)
}
