/*
 * Creates a random UUID on the first getInstallationId call, stores it, and returns the stored
 * value on later calls, so the id stays the same until the preferences are cleared.
 */
package app.model

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.UUID

/**
 * The id of this installation: made once, kept in the default preferences; the listener hears of
 * a newly made id only.
 */
class InstallationIdProvider(private val context: Context, private val listener: InstallationListener?) {

    fun interface InstallationListener {
        fun onIdGenerated(id: String)
    }

    fun getInstallationId(): String {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.getString(KEY, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // id, so a call made right after this one reads it back.
        preferences.edit().putString(KEY, id).apply()
        listener?.onIdGenerated(id)
        return id
    }

    private companion object {
        /**
         * Changing this key would leave the stored id unread and produce a new one.
         */
        const val KEY = "installation_id"
    }
}
