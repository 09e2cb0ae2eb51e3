/*
 * Backs a property with one SharedPreferences key, picking the typed getter from the default
 * value's runtime type and the typed putter from the new value's type. Boolean, String, Int, Long
 * and Float are supported; any other type throws IllegalArgumentException on access. The
 * preferences are Lazy, so the file is not loaded until the first read or write.
 */
package app.blocking

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class PreferenceDelegate<T : Any>(private val preferences: Lazy<SharedPreferences>, private val key: String, private val defaultValue: T)
    : ReadWriteProperty<Any?, T> {
    private fun readPreference(key: String, defaultValue: T): T {
        @Suppress("UNCHECKED_CAST")
        return when (defaultValue) {
            is Boolean -> preferences.value.getBoolean(key, defaultValue)
            is String -> preferences.value.getString(key, defaultValue)
            is Int -> preferences.value.getInt(key, defaultValue)
            is Long -> preferences.value.getLong(key, defaultValue)
            is Float -> preferences.value.getFloat(key, defaultValue)
            else -> throw IllegalArgumentException("Unsupported type: ${defaultValue::class.java.name}")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun writePreference(editor: SharedPreferences.Editor, key: String, value: T) {
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value::class.java.name}")
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = readPreference(key, defaultValue)

    /**
     * apply updates the in-memory preferences at once and writes the file in the background, so a
     * later read already sees the new value.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.value.edit()
        writePreference(editor, key, value)
        editor.apply()
    }
}
