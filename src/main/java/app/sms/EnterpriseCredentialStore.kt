/*
 * Persists a list of EnterprisePlanCredential as JSON in private SharedPreferences, along with the
 * time it was written, and keeps an in-memory copy. loadCredentials returns the in-memory copy
 * first. Otherwise it reads the stored JSON, wipes it if it is older than ten minutes, and parses
 * it on the IO dispatcher. saveCredentials writes the JSON and timestamp and replaces the cached
 * list, and clearCredentials empties both.
 */
package app.sms

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class EnterpriseCredentialStore(context: Context) : CredentialStore {
    private val preferences =
        context.getSharedPreferences("EnterpriseCredentialStorePreferenceBacked", Context.MODE_PRIVATE)

    private val moshi: Moshi =
        Moshi.Builder()
            .build()
    private val adapter = moshi.adapter<List<EnterprisePlanCredential>>(
        Types.newParameterizedType(List::class.java, EnterprisePlanCredential::class.java)
    )

    /**
     * Once set, this copy is returned without any age check, so the expiry applies only to reads
     * from preferences.
     */
    private var cachedCredentials: List<EnterprisePlanCredential>? = null

    override suspend fun loadCredentials(): List<EnterprisePlanCredential> {
        cachedCredentials?.let {
            return it
        } ?: run {
            val rawCredentials = preferences.getString("credentials", null) ?: return emptyList()
            // A missing timestamp reads as 0, so any real clock value exceeds 0 + 600000 and the
            // stored data is cleared.
            val stored = preferences.getLong("stored", 0)
            if (Date().time > stored + (60 * 10 * 1000) /* 10 minutes*/) {
                // Reset
                preferences.edit().clear().apply()
                return emptyList()
            }
            return withContext(Dispatchers.IO) {
                // If fromJson returns null, the cache becomes null and the caller gets an empty
                // list.
                val credentials = adapter.fromJson(rawCredentials)
                cachedCredentials = credentials
                return@withContext credentials
            } ?: emptyList()
        }
    }

    override suspend fun clearCredentials() {
        cachedCredentials = null
        withContext(Dispatchers.IO) {
            // commit writes synchronously, which is why it runs on the IO dispatcher.
            preferences.edit().clear().commit()
        }
    }

    override suspend fun saveCredentials(credentials: List<EnterprisePlanCredential>) {
        val rawCredentials = adapter.toJson(credentials)
        // apply persists asynchronously, but the cache is updated right away, so the next load
        // returns this list without reading preferences.
        preferences.edit().putString("credentials", rawCredentials)
            .putLong("stored", Date().time)
            .apply()
        cachedCredentials = credentials
    }
}
