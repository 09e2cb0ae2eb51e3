/*
 * Launches a caller-built intent unchanged, because passIntent returns its input, and wraps the
 * returned result code and data intent in an ActivityResult.
 */
package app.activity.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult

class StartActivityForResultContract : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = passIntent(context, input)


    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)

    fun passIntent(context: Context, input: Intent): Intent = input

    companion object {
    }
}
