/*
 * Only an Activity may implement this, because the default casts itself and otherwise throws
 * ClassCastException.
 */
package contract

import android.app.Activity

/**
 * A screen that can be left with a cancel result.
 */
interface CancelNavigation {
    fun finishWithCancel() {
        (this as Activity).run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
