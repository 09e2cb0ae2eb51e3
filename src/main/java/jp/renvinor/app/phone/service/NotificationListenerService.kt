/*
 * Listens for notifications and keeps the "show_statusbar_icon" preference consistent with whether
 * the listener is bound. On disconnect it cancels the app's notifications and forces the icon
 * setting on. If the user had the icon turned off, it also saves a
 * "notification_lister_disconnected" marker. On the next connect, that marker tells the service to
 * remove itself, set the icon back to off and reapply the setting. The posted and removed
 * callbacks only call the base class.
 */
package jp.renvinor.app.phone.service

import android.annotation.TargetApi
import android.preference.PreferenceManager
import android.service.notification.StatusBarNotification
import jp.renvinor.app.phone.RenvinorApplication
import app.core.Logger
import java.util.Date

class NotificationListenerService : android.service.notification.NotificationListenerService() {

    /**
     * True between onListenerConnected and onListenerDisconnected.
     */
    private var connected: Boolean = false

    @TargetApi(21)
    override fun onNotificationRemoved(sbn: StatusBarNotification, rankingMap: RankingMap, reason: Int) {
        super.onNotificationRemoved(sbn, rankingMap, reason)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
    }

    @TargetApi(21)
    override fun onListenerConnected() {
        super.onListenerConnected()
        Logger.verbose("NotificationListenerService.onListenerConnected", "onListenerConnected")

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // This marker exists only if a disconnect happened while the user had the icon off, so it
        // means the forced icon must be undone.
        if (prefs.contains("notification_lister_disconnected")) {
            // 通知読み取り設定をONに戻す
            Logger.verbose("NotificationListenerService.onListenerConnected", "-> restoring previous user configuration")
            RenvinorApplication.logAction("NotificationListener", "onListenerConnected(recconect)")
            prefs.edit()
                    .remove("notification_lister_disconnected").apply()

            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .edit().putBoolean("show_statusbar_icon", false).commit()
            RenvinorApplication.applyStatusBarIconSetting(applicationContext)
        } else {
            RenvinorApplication.logAction("NotificationListener", "onListenerConnected")
        }
        connected = true
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Logger.verbose("NotificationListenerService.onListenerDisconnected", "onListenerDisconnected")
        connected = false

        RenvinorApplication.NotificationCanceller.cancelNotifications(applicationContext)

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // This is read before the editor overwrites it, so it keeps the user's choice from before
        // this disconnect; if nothing is stored, the icon counts as shown.
        val showIcon = prefs.getBoolean("show_statusbar_icon", true)
        val editor = prefs.edit()
                .putBoolean("show_statusbar_icon", true)

        // 通知読み取が切れているので、ステータスバーアイコン強制表示
        // ステータスバーアイコンの表示をON
        RenvinorApplication.setStatusBarIconShown(applicationContext, true)
        RenvinorApplication.logAction("NotificationListener", "onListenerDisconnected")

        // Example: the icon was off, so showIcon is false and the current epoch millis are stored.
        // The next connect finds the marker and turns the icon off again. If the icon was already
        // on, no marker is written and it stays on.
        if (!showIcon) {
            editor.putLong("notification_lister_disconnected", Date().time)
        }
        // The forced true value and the marker are written together in one synchronous commit.
        editor.commit()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)

    }

}
