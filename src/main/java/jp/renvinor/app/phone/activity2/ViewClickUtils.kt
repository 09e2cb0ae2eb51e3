package jp.renvinor.app.phone.activity2

import android.view.View

/**
 * Sets a click listener that ignores clicks arriving within one second of the last handled click.
 */
fun View.setDebouncedClickListener(listener: () -> Unit) {
    // Captured per listener, so each view debounces on its own; starting at 0 lets the first click
    // through.
    var pushedAt = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - pushedAt < 1000) {
            return@setOnClickListener
        }
        pushedAt = System.currentTimeMillis()
        listener()
    }
}
