/*
 * Backs a form for rating a received SMS and adding an optional summary and message body. The
 * message comes from a saved-state bundle at construction, and onNewIntent replaces it. Rating
 * choice, expansion and text lengths feed `canSubmit`. submit hands the data to a
 * SendSmsRatingWorker job through WorkManager, then turns `canSubmit` off and emits a one-shot
 * event on `events`.
 */
package jp.renvinor.app.phone.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.blocking.PhoneNumberUtils2
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import jp.renvinor.app.phone.worker.SendSmsRatingWorker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import rating.RatingLevel
import java.util.concurrent.TimeUnit

class SmsCommentInputViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    val senderName = MutableLiveData("")

    /**
     * Raw sender address sent to the worker; `displayAddress` holds only its formatted form.
     */
    private var originatingAddress = ""

    val displayAddress = MutableLiveData("")

    val summary = MutableLiveData("")

    val body = MutableLiveData<String?>("")

    /**
     * Always set during init through bindMessage; a null message key becomes an empty string.
     */
    lateinit var token: String

    val rating = MutableLiveData(RatingLevel.NEUTRAL)

    val selectedRatingId = MutableLiveData(R.id.btn_rating_neutral)

    val expanded = MutableLiveData(false)

    // Color resource of the selected rating
    private val ratingColor = MutableLiveData(R.color.rating_color_neutral)

    val ratingColorLive: LiveData<Int>
        get() = ratingColor

    private val canSubmit = MutableLiveData(true)

    val canSubmitLive: LiveData<Boolean>
        get() = canSubmit

    /**
     * Has no replay, so an event emitted while nothing collects `events` is lost.
     */
    private val eventFlow = MutableSharedFlow<Unit>()

    val events: SharedFlow<Unit> = eventFlow.asSharedFlow()

    init {
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedStateHandle.get<Bundle?>("jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE")
                ?.getParcelable("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE", SmsMessageMetaData::class.java)
        } else {
            (@Suppress("DEPRECATION")
                savedStateHandle.get<Bundle?>("jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE")
                    ?.getParcelable<SmsMessageMetaData>("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE"))
        }
        // Construction fails with IllegalArgumentException when the bundle or message is missing.
        bindMessage(requireNotNull(message))
    }

    private fun bindMessage(message: SmsMessageMetaData) {
        senderName.value = message.name
        originatingAddress = message.address
        displayAddress.value = PhoneNumberUtils2.formatAddress(originatingAddress)
        body.value = message.body
        token = message.key ?: ""
        summary.value = ""
        selectedRatingId.value = R.id.btn_rating_neutral
    }

    private fun enqueueRating() {
        // The body is sent only while the body section is expanded; collapsed, it is left out
        // entirely.
        val bodyText = if (expanded.value == true) {
            body.value
        } else {
            null
        }

        // A blank summary is sent as null rather than as whitespace.
        val summaryText = summary.value.takeIf { it?.isNotBlank() == true }
        val ratingLevel = rating.value ?: return
        // Truncation uses the same limits as updateCanSubmit, e.g. a 2500-character body is sent
        // as its first 2000 characters.
        val inputData = Data.Builder()
            .putString("originatingAddress", originatingAddress)
            .putString("summary", summaryText?.take(1000))
            .putString("body", bodyText?.take(2000))
            .putInt("rating", ratingLevel.value)
            .putString("token", token)
            .build()
        // The job waits until a network connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest = OneTimeWorkRequest.Builder(SendSmsRatingWorker::class.java)
            .setInputData(inputData)
            .setConstraints(constraints)
            .setInitialDelay(0L, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(getApplication<Application>())
            .enqueue(workRequest)
    }

    fun updateCanSubmit() {
        val isExpanded = expanded.value == true
        // Elvis binds tighter than `>`, so this reads (length or 0) > 2000; a collapsed
        // 3000-character body does not block submitting because it is not sent.
        val isBodyOverLimit =
            isExpanded && (body.value?.length ?: 0 > 2000)
        val isSummaryOverLimit = (summary.value?.length ?: 0 > 1000)
        canSubmit.value = !(isSummaryOverLimit || isBodyOverLimit)
    }

    fun onRatingSelected(buttonId: Int) {
        // Any unknown button id falls back to NEUTRAL.
        val rating = when (buttonId) {
            R.id.btn_rating_safe -> RatingLevel.SAFE
            R.id.btn_rating_danger -> RatingLevel.DANGER
            R.id.btn_rating_neutral -> RatingLevel.NEUTRAL
            else -> RatingLevel.NEUTRAL
        }
        this.rating.value = rating

        when (rating) {
            RatingLevel.SAFE -> ratingColor.value = R.color.rating_color_good
            RatingLevel.NEUTRAL -> ratingColor.value = R.color.rating_color_neutral
            RatingLevel.DANGER -> ratingColor.value = R.color.rating_color_bad
        }

        // Recomputes submittability; this and toggleExpanded can turn `canSubmit` back on after
        // submit disabled it.
        updateCanSubmit()
    }

    fun onNewIntent(intent: Intent) {
        Log.d("SmsCommentInputViewModel", "onNewIntent")
        val bundle = intent.getBundleExtra("jp.renvinor.app.phone.receiver.SmsReceiver.BUNDLE")
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getParcelable("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE", SmsMessageMetaData::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle?.getParcelable<SmsMessageMetaData>("jp.renvinor.app.phone.receiver.SmsReceiver.MESSAGE")
        }
        // An intent without a message keeps the current form unchanged.
        if (message == null) return
        bindMessage(message)
    }

    fun submit() {
        Log.d("SmsCommentInputViewModel", "submit")

        // The job is enqueued synchronously, before the coroutine disables submitting and emits
        // the event.
        enqueueRating()
        viewModelScope.launch {
            canSubmit.value = false
            eventFlow.emit(Unit)
        }
    }

    fun toggleExpanded() {
        // The body limit depends on expansion, so submittability is rechecked after each toggle.
        expanded.value = expanded.value?.not()
        updateCanSubmit()
    }
}
