/*
 * Sets up a toolbar frame with an up button and places SettingsFragment in its content frame.
 */
package jp.renvinor.app.phone.activity2

import android.os.Bundle
import app.binding.FrameToolbarBinding
import app.calllog.fragment.SettingsFragment

/**
 * Hosts the settings screen (SettingsFragment).
 */
class SettingsActivity : SettingsBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FrameToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.contentFrame.id, SettingsFragment()).commit()
        }
    }
}
