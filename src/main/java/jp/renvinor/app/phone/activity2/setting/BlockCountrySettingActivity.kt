/*
 * Hosts the country blocking settings fragment in a content frame beneath a toolbar, where the
 * toolbar's up arrow closes the screen.
 */
package jp.renvinor.app.phone.activity2.setting

import android.os.Bundle
import android.view.MenuItem
import app.binding.FrameToolbarBinding
import jp.renvinor.app.phone.activity2.fragment.BlockCountrySettingFragment

class BlockCountrySettingActivity : HiltAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = FrameToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Non-null here because setSupportActionBar was just given a toolbar.
        val actionBar = this.supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        val fragment = BlockCountrySettingFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(binding.contentFrame.id, fragment)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the up press as handled, while any other item goes on to the
        // default handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
