/*
 * Takes SmsNoticeArgs from the intent and hands them to the view model; for a fresh delivery it
 * also starts filtering of an SmsInfo built from the args. While the activity is started, the view
 * model's state is collected. Loading and Success fill in the name, address and body, and Idle
 * closes the popup. The last shown message is kept so that the rate button can pass it on.
 */
package jp.renvinor.app.phone.activity2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.network.getWrappedParcelableExtra
import app.network.putWrappedParcelableExtra
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import jp.renvinor.app.phone.service.SmsInfo
import jp.renvinor.app.phone.service.SmsServiceStarter
import jp.renvinor.app.phone.viewmodel.SmsNoticeViewModel
import jp.renvinor.app.phone.viewmodel.SmsNoticeViewState
import kotlinx.coroutines.launch

/**
 * Popup for a received SMS: who sent it and what it says, with a way to rate the sender.
 */
class SmsNoticeActivity : HiltBaseActivity() {

    /**
     * Set by the graph: starts the filtering whose events the view model follows.
     */
    lateinit var smsNoticeDispatcher: SmsServiceStarter

    private val viewModel by viewModels<SmsNoticeViewModel>()
    private var message: SmsMessageMetaData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_notice)
        // On recreation the args are applied to the view model again, but the SMS is not filtered
        // a second time.
        applyArgs(intent, savedInstanceState == null)
        findViewById<View>(R.id.sms_notice_rate).setOnClickListener { openRating() }
        findViewById<View>(R.id.sms_notice_close).setOnClickListener { finish() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { showState(it) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current, so a later recreation reads these newest args instead
        // of the first ones.
        setIntent(intent)
        // Every new intent counts as a newly received SMS.
        applyArgs(intent, true)
    }

    private fun applyArgs(intent: Intent, received: Boolean) {
        // An intent with no args, or with args of another type, ends here with no view model
        // update and no filtering.
        val args = intent.getWrappedParcelableExtra(ARGS_KEY, SmsNoticeArgs::class.java) as? SmsNoticeArgs ?: return
        viewModel.applyArgs(args)
        // A newly received SMS is filtered; its result reaches the view model as an SMS event.
        if (received) {
            smsNoticeDispatcher.onSmsReceived(this, SmsInfo(args.pdus, args.format, args.subscriptionIndex))
        }
        // Args still waiting for the sender's name follow the later SMS events.
        viewModel.takePendingArgs()
    }

    private fun showState(state: SmsNoticeViewState) {
        val shown = when (state) {
            is SmsNoticeViewState.Loading -> state.message
            is SmsNoticeViewState.Success -> state.message
            // Idle finishes the popup and returns before any view is touched.
            SmsNoticeViewState.Idle -> {
                finish()
                return
            }
        }
        message = shown
        findViewById<TextView>(R.id.sms_notice_name).text = shown.name
        findViewById<TextView>(R.id.sms_notice_address).text = shown.address
        findViewById<TextView>(R.id.sms_notice_body).text = shown.body
    }

    private fun openRating() {
        // Before any Loading or Success state has arrived, the rate button does nothing.
        val shown = message ?: return
        val intent = Intent(this, SmsCommentInputActivity::class.java)
        // The message goes inside a bundle stored under the extra, not directly as an extra.
        intent.putExtra(
            "jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE",
            bundleOf("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE" to shown)
        )
        startActivity(intent)
        finish()
    }

    companion object {
        private const val ARGS_KEY = "SmsNoticeActivity.args"

        fun createIntent(context: Context, args: SmsNoticeArgs): Intent =
            Intent(context, SmsNoticeActivity::class.java).apply {
                // NEW_TASK allows launching from a context that is not an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putWrappedParcelableExtra(ARGS_KEY, args)
            }
    }
}
