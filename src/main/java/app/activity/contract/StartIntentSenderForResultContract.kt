/*
 * Lets an IntentSenderRequest be launched through the activity result API by wrapping it in an
 * intent under an intent-sender request action. The result code and data intent come back wrapped
 * in an ActivityResult.
 */
package app.activity.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

class StartIntentSenderForResultContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    override fun createIntent(context: Context, input: IntentSenderRequest): Intent = buildIntent(context, input)

    /**
     * The whole request travels as one parcelable extra under this key.
     */
    fun buildIntent(context: Context, input: IntentSenderRequest): Intent =
        Intent(ACTION_INTENT_SENDER_REQUEST).putExtra(EXTRA_INTENT_SENDER_REQUEST, input)

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)

    companion object {
        private const val ACTION_INTENT_SENDER_REQUEST = "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
        private const val EXTRA_INTENT_SENDER_REQUEST = "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }
}
