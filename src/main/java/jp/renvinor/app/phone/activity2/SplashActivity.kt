/*
 * Decides at launch whether to show a splash screen or go straight to MainActivity. It skips the
 * splash when DeviceCompat.checkManufacturer() returns true or the i5729_lg_notification
 * preference is set. Otherwise it shows the version name, a checkbox that stores that preference
 * for later launches, and a start button.
 */
package jp.renvinor.app.phone.activity2

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.permissions.DeviceCompat
import jp.renvinor.app.phone.R

/**
 * スプラッシュ Activity
 * メインActivityを起動する前にスプラッシュ画面を表示する
 */
class SplashActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val preferences = PreferenceManager.getDefaultSharedPreferences(this)
		val isMiLG = preferences.getBoolean("i5729_lg_notification", false)

		val toMainActivity = Intent(this, MainActivity::class.java)
		// Clearing the task leaves MainActivity as the only activity in it, so Back from there
		// does not return to the splash.
		toMainActivity.flags = (Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK)

		if (DeviceCompat.checkManufacturer() || isMiLG) {
			startActivity(toMainActivity)
			return
		}

		setContentView(R.layout.activity_splash)

		try {
			// パッケージ情報を取得
			val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
			// On NameNotFoundException the version text keeps its layout value, and only the stack
			// trace is printed.
			findViewById<TextView>(R.id.version_text).text = String.format("Ver. %s", packageInfo.versionName)
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}

		findViewById<CheckBox>(R.id.skip_splash_checkbox).setOnCheckedChangeListener { _, isChecked ->
			onNotificationToggled(preferences, isChecked)
		}

		findViewById<Button>(R.id.start_button).setOnClickListener { view ->
			onStartClicked(toMainActivity, view)
		}
	}

	private fun onNotificationToggled(preferences : SharedPreferences, enabled: Boolean) {
		preferences.edit().putBoolean("i5729_lg_notification", enabled).apply()
	}

	private fun onStartClicked(toMainActivity: Intent, view: View) {
		startActivity(toMainActivity)
	}
}
