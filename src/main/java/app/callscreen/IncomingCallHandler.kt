package app.callscreen

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.blocking.DeniedNumberRepository
import app.blocking.PhoneNumberDescriptionRepository
import app.blocking.PhoneNumberDescriptionRepository.PhoneNumberDescription.LineType
import app.call.decline.DirectoryHttpClient
import app.call.decline.IncomingCallDeclineTask
import app.core.Logger
import app.core.StatStore
import app.model.PresentationType
import app.sms.DecisionRepository
import app.sms.NumberRule
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.activity2.GiveMePermissionActivity
import jp.renvinor.app.phone.model.FEventIncomingCall
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.model.PhoneDirectoryVirtualEntry
import jp.renvinor.app.phone.model.PhoneNumber
import jp.renvinor.app.phone.service.PopupManagementService
import jp.renvinor.app.phone.service.TelephonyService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Decides what happens to a call: the auto-decline rules of the settings, and the lookup whose
 * result the popup shows. The call is let through (Allow) once the lookup has answered.
 */
class IncomingCallHandler(private val context: Context, private val decisionRepository: DecisionRepository) {

    companion object {
        private const val TAG = "IncomingCallHandler"

        /** CALL_CONTEXT of the popup (CallDirection codes). */
        const val CALL_CONTEXT_OUTGOING = 1
        const val CALL_CONTEXT_INCOMING = 2

        /** Paid-only tag rules and the abuse tag each one declines. */
        private val TAG_RULES = mapOf(
            "autodecline_by_criminal_tags" to "criminal",
            "autodecline_by_abuse_tags" to "abuse",
            "autodecline_by_advertising_tags" to "advertising",
        )
    }

    /**
     * True for a number on the deny list or from a blocked country, and for the kinds of caller
     * the user chose to decline: withheld, unknown, payphone, international, toll-free, IP phone.
     */
    fun shouldAutoDecline(context: Context, number: PhoneNumber.DeviceSourced, presentation: PresentationType?): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (DeniedNumberRepository.getInstance(context).isDenied(number)) {
            return true
        }
        when (presentation) {
            PresentationType.Restricted -> return prefs.getBoolean("autodecline_disclosed_number", false)
            PresentationType.Unknown -> return prefs.getBoolean("autodecline_unknown", false)
            PresentationType.Payphone -> return prefs.getBoolean("autodecline_payphone", false)
            else -> {}
        }
        if (number.number.isEmpty()) {
            return prefs.getBoolean("autodecline_unknown", false)
        }
        // Domestic numbers are not "valid phones" (see PhoneNumber.isValidPhone).
        if (number.isValidPhone && prefs.getBoolean("autodecline_intl_call", false)) {
            return true
        }
        val tollFree = prefs.getBoolean("autodecline_toll_free", false)
        val ipPhone = prefs.getBoolean("autodecline_ip_phone", false)
        if (tollFree || ipPhone) {
            val type = PhoneNumberDescriptionRepository.getInstance(context).findByPhoneNumber(number, presentation).type
            return (tollFree && type == LineType.TOLLFREE) || (ipPhone && type == LineType.IP_PHONE)
        }
        return false
    }

    fun showDeclinedNotification(context: Context, number: String?) {
        notify(context, 1102, "着信を拒否しました", number ?: "番号非通知", null)
    }

    fun showPermissionErrorNotification(context: Context) {
        val intent = Intent(context, GiveMePermissionActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        notify(context, 1101, "アプリの権限エラー", "着信を調べるために権限を設定してください", pendingIntent)
    }

    /**
     * Shows the searching popup, looks the number up and shows the result. Throws
     * IllegalStateException when the popup cannot be shown (no overlay or phone-state permission).
     * isOutgoing is true for an outgoing call.
     */
    fun startIncomingSearch(contextApp: Context, incomingNumber: PhoneNumber.DeviceSourced, presentation: PresentationType?, isOutgoing: Boolean) {
        if (!Settings.canDrawOverlays(contextApp) ||
            ContextCompat.checkSelfPermission(contextApp, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            throw IllegalStateException("permission missing")
        }
        val callContext = if (isOutgoing) CALL_CONTEXT_OUTGOING else CALL_CONTEXT_INCOMING
        if (incomingNumber.number.isEmpty()) {
            // A withheld caller has no number to look up: the popup shows its kind (withheld, payphone...).
            val kind = PhoneNumberDescriptionRepository.getInstance(contextApp).findByPhoneNumber(incomingNumber, presentation)
            showEntry(contextApp, PhoneDirectoryVirtualEntry(incomingNumber, kind), presentation, callContext)
            CoroutineScope(Dispatchers.Default).launch { decisionRepository.decide(NumberRule.Allow(incomingNumber.number)) }
            return
        }
        contextApp.startService(Intent(contextApp, PopupManagementService::class.java).putExtra("REASON_CODE", "SERVICE_SEARCHING"))
        if (!isOutgoing) {
            // Ring start of the call that TelephonyService times and records.
            contextApp.startService(Intent(contextApp, TelephonyService::class.java)
                .setAction("jp.renvinor.app.phone.service.TelephonyService.ACTION_AD_NOT_ACCEPTED")
                .putExtra("phone_number", incomingNumber.number))
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(contextApp)
        val paid = prefs.getBoolean("is_paid_user", false)
        val declineTags = TAG_RULES.filterKeys { paid && prefs.getBoolean("autodecline_by_tags", false) && prefs.getBoolean(it, false) }.values

        val task = IncomingCallDeclineTask(contextApp, object : IncomingCallDeclineTask.DeclineListener {
            override fun onDeclined(
                context: Context, number: PhoneNumber, mode: PresentationType?, notify: Boolean?,
                entry: PhoneDirectoryEntry?, task: IncomingCallDeclineTask
            ) {
                var rule: NumberRule = NumberRule.Allow(number.number)
                if (entry != null) {
                    // Read back by PhoneReceiver when the answered call ends.
                    StatStore(context).setLastCall(entry)
                    showEntry(context, entry, mode, callContext)
                    if (!isOutgoing && declineTags.any { entry.hasAbuseTag(it) }) {
                        rule = NumberRule.Deny(number.number)
                        showDeclinedNotification(context, number.number)
                    }
                }
                CoroutineScope(Dispatchers.Default).launch { decisionRepository.decide(rule) }
            }

            override fun onError(context: Context, number: PhoneNumber, e: Exception) {
                Logger.error(TAG, "lookup failed: " + e.message)
                context.startService(Intent(context, PopupManagementService::class.java).putExtra("REASON_CODE", "SERVICE_NOT_AVAILABLE"))
            }
        }, FEventIncomingCall.RingStarted())
        (task.session as DirectoryHttpClient).apply {
            setUserAgentProduct("Renvinor")
            setVersion(298)
            setAppVersion(Build.VERSION.RELEASE)
        }
        task.session.setOptions(IncomingCallDeclineTask.DeclineOptions().apply {
            enabled = declineTags.isNotEmpty()
            level = IncomingCallDeclineTask.DeclineOptions.DeclineLevel.parse(prefs.getString("autodecline_level", null))
            tags.addAll(declineTags)
        })
        task.execute(
            RenvinorApplication.UrlFactory.apiUrl("/entry/lookup"), System.currentTimeMillis().toString(),
            incomingNumber.number, presentation?.name, "true"
        )
    }

    private fun showEntry(context: Context, entry: Parcelable, mode: PresentationType?, callContext: Int) {
        context.startService(
            Intent(context, PopupManagementService::class.java)
                .setAction("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY")
                .putExtra("PARCELABLE_ENTRY", entry)
                .putExtra("CALLER_ID_PRESENTATION", mode?.name)
                .putExtra("CALL_CONTEXT", callContext)
        )
    }

    private fun notify(context: Context, id: Int, title: String, text: String, intent: PendingIntent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, Notification.Builder(context, RenvinorApplication.createNotificationChannel(context))
            .setSmallIcon(R.drawable.phone_green_icg)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build())
    }
}
