/*
 * Wraps a Context to resolve string resources by id; an id with no resource throws
 * Resources.NotFoundException.
 */
package resources

import android.content.Context
import androidx.annotation.StringRes

/**
 * Gives view models strings without holding an activity.
 */
class ResourceProvider(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}
