/*
 * Each read of retrofit builds a new Retrofit with the Moshi converter on the current API base, so
 * a changed base URL takes effect for the next service that get creates from it.
 */
package locator

import android.content.Context
import app.serialization.MoshiFactory
import jp.renvinor.app.phone.RenvinorApplication
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the API services (Retrofit interfaces) on the app's API base, read at each call like the
 * app's other server URLs.
 */
object ServiceLocator {
    val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(RenvinorApplication.UrlFactory.apiUrl("/"))
            .addConverterFactory(MoshiConverterFactory.create(MoshiFactory.builder.build()))
            .build()

    /**
     * Every call creates a new service instance, so callers that want to reuse one must keep it
     * themselves.
     */
    fun <T> get(context: Context, service: Class<T>): T = retrofit.create(service)
}
