/*
 * Handles incoming SMS broadcasts. After the action and the SMS feature requirements are
 * confirmed, it reads the message parts in a coroutine and picks one of two paths. When the popup
 * setting is on and either the anyway mode is on or some sender is missing from contacts, it
 * builds a message and opens SmsNoticeActivity on the main thread with the raw PDUs. Otherwise it
 * Base64-encodes the PDUs and hands them, along with the format and subscription index, to
 * SmsFilteringWorker through WorkManager.
 */
package jp.renvinor.app.phone.receiver

import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.telephony.SubscriptionManager
import android.util.Base64
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.blocking.SmsSettings
import dagger.hilt.android.AndroidEntryPoint
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.activity2.SmsNoticeActivity
import jp.renvinor.app.phone.activity2.SmsNoticeArgs
import jp.renvinor.app.phone.worker.SmsFilteringWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.model.ErrorReport
import app.permissions.FeatureRequirements
import app.permissions.PreconditionChecker
import app.permissions.PreconditionResult
import receiver.BaseBroadcastReceiver
import receiver.launch
import app.sms.ContactLookup
import app.sms.filter2.BuildMessageUseCase
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Smsに反応するBroadcastReceiver
 * SMS_RECEIVED_ACTION が来たときに launch する。
 */
@AndroidEntryPoint
class SmsReceiver : BaseBroadcastReceiver() {
    companion object {
        private val TAG = SmsReceiver::class.java.simpleName
    }
    @Inject
    lateinit var buildMessageUseCase: BuildMessageUseCase

    override fun onReceive(context: Context, intent: Intent) {
        // This must run first: with @AndroidEntryPoint, buildMessageUseCase is injected inside
        // super.onReceive, so skipping the call leaves the lateinit unset.
        super.onReceive(context, intent)
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            return
        }
        val result = PreconditionChecker
            .checkRequirements(context, FeatureRequirements.sms())
        // A Denied result drops the broadcast with no popup and no worker.
        if (result is PreconditionResult.Denied) {
            return
        }


        //coroutineの開始
        launch {
            val smsSettings = SmsSettings.getInstance(context)
            //特定の電話番号からの受信通知を有効にしているか
            val settingFilterEnabled= smsSettings.isEnabledSmsPopup
            //特定の番号からの受信のみ通知するが、それ以外も通知する（運用モード）
            val settingNotifyAnyWayEnabled= smsSettings.isEnabledSmsPopupAnyway
            val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            // The raw PDUs are kept in arrival order so that either path can forward them.
            val pdus= ArrayList<ByteArray>(messages.size)
            for (i in messages.indices){
                pdus.add(messages[i].pdu)
            }
            val format = intent.getStringExtra("format")
            // If the extra is absent, this falls back to -1.
            val subscriptionId = intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, -1)

            //受信メッセージのないSMSIntent発行はあり得ないらしい
            if(messages.isEmpty()){
                return@launch
            }
            //連絡先に見つからない送信元が含まれる場合true
            var unknownSenderOrExcluded = false
            val contactLookup= ContactLookup(context)
            messages.forEach {
                if(!unknownSenderOrExcluded) {
                    val address = it.originatingAddress
                    if (address != null && contactLookup.lookup(address) == null) {
                        unknownSenderOrExcluded = true
                    }
                }
            }
            // Suspends the coroutine for half a second before deciding, without blocking a thread.
            delay(500)

            //特定の電話番号からの受信通知の設定を有効化 & (運用モード もしくは 連絡先にない送信元)
            if (settingFilterEnabled && (settingNotifyAnyWayEnabled || unknownSenderOrExcluded)) {
                try {
                    // A null result means nothing is shown and nothing is enqueued.
                    val message = buildMessageUseCase.buildMessage(messages)
                    if(message!=null){
                        withContext(Dispatchers.Main){
                            //受信ポップアップのアクティビティをたたく。
                            val requestIntent = SmsNoticeActivity.createIntent(
                                context,
                                SmsNoticeArgs(
                                    message,
                                    pdus,
                                    format!!,
                                    subscriptionId
                                )
                            )
                            context.startActivity(requestIntent)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from building the message or starting the activity, including
                    // a null format hitting the !!, is reported here and not rethrown.
                    RenvinorApplication.logAnalyticsEvent(ErrorReport.StartActivityCrash(e))
                }
            }else{
                // Data cannot hold a list of byte arrays, so each PDU becomes one single-line
                // Base64 string.
                val inputPdus = pdus
                    .map { Base64.encodeToString(it, Base64.NO_WRAP) }
                    .toTypedArray()

                // These key names form the contract with whatever reads the worker's input.
                val inputData: Data = Data.Builder()
                    .putStringArray("pdus", inputPdus)
                    .putString("format", format)
                    .putInt("subscriptionIndex", subscriptionId)
                    .build()
                // The request asks for expedited execution and runs as ordinary work once the
                // expedited quota is used up.
                val request = OneTimeWorkRequest.Builder(SmsFilteringWorker::class.java)
                    .setInputData(inputData)
                    .setInitialDelay(0, TimeUnit.MILLISECONDS)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
                WorkManager.getInstance(context).enqueue(request)
            }
        }
    }
}
