/*
 * Confirms a completed subscription. Each time the screen is created, it turns ads off by storing
 * false under show_ad in the default shared preferences, and it offers a link that replaces this
 * screen with SettingsActivity.
 */
package jp.renvinor.app.phone.activity2

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import jp.renvinor.app.phone.R

class SubscribeCompleteActivity : androidx.appcompat.app.AppCompatActivity() {
    private var adSettingsLink : TextView? = null

    private fun onSettingsLinkClicked(view: View) {
        // finish() runs first, so Back from SettingsActivity does not come back to this screen.
        finish()
        val settingsIntent = Intent(this@SubscribeCompleteActivity, SettingsActivity::class.java)
        startActivity(settingsIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_complete)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        adSettingsLink = findViewById<TextView?>(R.id.ad_settings_link)
        adSettingsLink?.let {
            it.setOnClickListener { view ->
                onSettingsLinkClicked(view)
            }
        }

        // 広告を消す
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences.edit()
        // apply() writes to disk asynchronously, while the in-memory preferences show the change
        // at once.
        editor.putBoolean("show_ad", false)
        editor.apply()
    }
}
