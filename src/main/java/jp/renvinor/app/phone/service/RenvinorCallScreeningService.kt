/*
 * Screens each call passed to onScreenCall: the call is parked in pendingCalls under its stripped
 * number, then either answered at once or left waiting for a popup decision. Calls go straight
 * through when a required permission or overlay access is missing, when the direction is unknown,
 * or when the matching search setting is off. Incoming calls that callHandler marks for
 * auto-decline are rejected with a notification. Other incoming and outgoing calls start the popup
 * through showCallPopup, and a failure to start it lets the call through. Decisions from
 * decisionRepo are collected on an IO scope started in onCreate and cancelled in onDestroy, and
 * later accept or decline the parked call by number.
 */
package jp.renvinor.app.phone.service

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_CONTACTS
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telecom.Call
import android.telecom.CallScreeningService
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.callscreen.IncomingCallHandler
import app.core.ConfigMigrator
import app.core.Logger
import app.core.StatStore
import app.sms.DecisionRepository
import app.sms.NumberRule
import common.AppComponent
import dagger.hilt.EntryPoints
import app.model.PresentationType
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.PhoneNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * 通話スクリーニングサービス.
 */
class RenvinorCallScreeningService : CallScreeningService() {
    /**
     * Created in onCreate together with decisionRepo, which runs before any onScreenCall reaches
     * handleIncomingCall.
     */
    private lateinit var callHandler: IncomingCallHandler

    /**
     * Calls kept by number (hyphens and spaces stripped, none as "") from onScreenCall until one
     * response is sent, then removed, so a later accept or decline for the same call does nothing.
     * Decisions answer them from the IO thread, hence the concurrent map.
     */
    private val pendingCalls = ConcurrentHashMap<String, Call.Details>()

    /**
     * Gives the pendingCalls key, for example "03-1234 5678" becomes "0312345678".
     */
    private fun callKey(number: String?) = number?.replace(Regex("(-| )"), "").orEmpty()

    companion object {
        private val tag = RenvinorCallScreeningService::class.java.simpleName
    }

    private fun handleIncomingCall(context: Context, callDetails: Call.Details) {
        // A payphone presentation is treated as having no number, even if the handle carries one.
        val presentation =
            PresentationType.fromCode(callDetails.handlePresentation)
        val phoneNumber = when (presentation) {
            // 公衆電話の場合
            PresentationType.Payphone -> PhoneNumber.DeviceSourced(null)
            else -> PhoneNumber.DeviceSourced(callDetails.handle?.schemeSpecificPart)
        }
        // Same stripping as callKey, but null stays null here; acceptCall and declineCall turn it
        // into the key again.
        val number = phoneNumber.number?.replace(Regex("(-| )"), "")

        Logger.verbose(tag, "handleIncoming: $number")

        // Incoming search defaults to on; when it is off, the call is let through without
        // consulting callHandler.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("search_for_incoming_number", true)) {
            Logger.verbose(tag, "onScreenCall: Setting.PREF_ENABLE_SEARCH_INCOMING = FALSE")
            acceptCall(number)
            return
        }


        // 表示の必要なしなら
        if (callHandler.shouldAutoDecline(
                this,
                phoneNumber,
                presentation
            )
        ) {
            // 自動拒否
            callHandler.showDeclinedNotification(context, number)
            // The notification goes out before the response; the decline also runs the logging and
            // last-call clearing in declineCall.
            declineCall(number)
        } else {
            // 表示必要
            val callInfo = CallInfo(
                number = number,
                presentation = presentation,
                outgoing = false
            )
            // The call stays pending here; a later Allow or Deny decision for this number answers
            // it through the collector in onCreate.
            showCallPopup(callInfo)
        }
    }

    private fun handleOutgoingCall(context: Context, callDetails: Call.Details) {
        // Stripped like the incoming number, so after callKey it matches the key stored in
        // onScreenCall.
        val number = callDetails.handle?.schemeSpecificPart
            ?.replace(Regex("(-| )"), "")
        Logger.verbose(tag, "handleOutgoing: $number")

        // The config revision check runs before the outgoing setting below is read, and only on
        // this outgoing path.
        ConfigMigrator(context).checkConfigRevision()

        // Outgoing search also defaults to on; when it is off, the call proceeds untouched.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("search_for_outgoing_number", true)) {
            acceptCall(number)
            return
        }

        showCallPopup(
            CallInfo(
                number = number,
                presentation = null,
                outgoing = true
            )
        )

    }

    /**
     * An empty CallResponse lets the call continue normally. Because remove is atomic, only the
     * first accept or decline for a key finds the Details and responds.
     */
    private fun acceptCall(phoneNumber: String?) {
        Logger.verbose(tag, "onAccept: $phoneNumber")

        pendingCalls.remove(callKey(phoneNumber))?.let {
            respondToCall(
                it,
                CallResponse.Builder().build()
            )
        }
    }

    private fun declineCall(phoneNumber: String?) {
        Logger.verbose(tag, "onDecline: $phoneNumber")

        pendingCalls.remove(callKey(phoneNumber))?.let {
            // Rejects and disallows the call while still writing it to the call log.
            val response = CallResponse.Builder().apply {
                setRejectCall(true)
                setDisallowCall(true)
                setSkipCallLog(false)
            }.build()
            respondToCall(it, response)
        }

        // The logging and clearing below run even when no pending call matched, for example when a
        // decision arrives for a call already answered.
        RenvinorApplication.logAction("telephony", "不在着信")

        StatStore(this).clearLastCall()
    }

    private fun showCallPopup(callInfo: CallInfo) {
        // If the foreground service cannot be started, the call is let through rather than left
        // without an answer.
        try {
            RenvinorForegroundService.startCallService(this, callInfo)
        } catch (e: Exception) {
            acceptCall(callInfo.number)
        }
    }

    /**
     * Cancelled in onDestroy, which ends the decision collector launched in onCreate.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    private lateinit var decisionRepo: DecisionRepository

    override fun onCreate() {
        super.onCreate()
        // Resolved through the Hilt entry point because this service is not field-injected; it
        // must be set before callHandler is built from it.
        decisionRepo = EntryPoints.get(applicationContext, AppComponent::class.java).decisionRepository()
        callHandler = IncomingCallHandler(this, decisionRepo)

        // Applies popup decisions to the pending call of the decision's number and ignores other
        // rule types.
        scope.launch {
            decisionRepo.events().collect { decision ->
                when (decision) {
                    is NumberRule.Allow -> acceptCall(decision.number)
                    is NumberRule.Deny -> declineCall(decision.number)
                    else -> {}
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onScreenCall(callDetails: Call.Details) {
        Logger.verbose(tag, "onScreenCall (invoked)")

        // Stored before any check so that each later accept or decline, whether immediate or from
        // a decision, can find the call by this key.
        val number = callDetails.handle?.schemeSpecificPart

        // 終了時に使うため保存

        pendingCalls[callKey(number)] = callDetails

        // スクリーニング不可能な条件の場合はAndroid標準に渡す.
        // - パーミッション
        // - オーバーレイ表示
        val overlaysEnabled = Settings.canDrawOverlays(this)

        // All four permissions and overlay access are required; missing any one lets the call
        // through unscreened.
        val hasPhoneStatePermission = ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        val hasCallPermission = ContextCompat.checkSelfPermission(this, CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val hasReadContactsPermission = ContextCompat.checkSelfPermission(this, READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        val hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED

        // パーミッションが不足
        if (!hasPhoneStatePermission || !hasCallPermission || !hasReadContactsPermission || !hasWriteContactsPermission || !overlaysEnabled) { acceptCall(number); return }

        when (callDetails.callDirection) {
            Call.Details.DIRECTION_INCOMING -> {
                handleIncomingCall(this, callDetails)
            }
            Call.Details.DIRECTION_OUTGOING -> {
                handleOutgoingCall(this, callDetails)
            }
            // Calls of unknown direction are let through without screening.
            Call.Details.DIRECTION_UNKNOWN -> {
                acceptCall(number)
            }
        }
    }

}
