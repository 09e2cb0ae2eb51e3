/*
 * Stores and reads a Parcelable inside a nested Bundle kept under the key plus a "_wrap_bundle"
 * suffix, in Intent extras or a SavedStateHandle. Writer and readers must use the same key.
 */
package app.network

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.core.os.BundleCompat

internal fun SavedStateHandle.getWrappedParcelable(
    key: String,
    clazz: Class<*>
): Parcelable? {
    // A missing wrapper bundle yields null; clazz drives BundleCompat's typed lookup.
    return get<Bundle>("${key}_wrap_bundle")?.let { bundle ->
        BundleCompat.getParcelable(bundle, key, clazz) as Parcelable?
    }
}

internal fun Intent.getWrappedParcelableExtra(
    key: String,
    clazz: Class<*>
): Parcelable? {
    return getBundleExtra("${key}_wrap_bundle")?.let { bundle ->
        BundleCompat.getParcelable(bundle, key, clazz) as Parcelable?
    }
}

// Stores the value inside a wrapper bundle under "<key>_wrap_bundle"
internal fun Intent.putWrappedParcelableExtra(key: String, value: Parcelable?) {
    val bundle = Bundle().apply { putParcelable(key, value) }
    putExtra("${key}_wrap_bundle", bundle)
}
