/*
 * Builds a RecyclerView in code around a BlockCountryAdapter whose config object reads and writes
 * the block-all flag in the default shared preferences. The adapter's country rows are enabled
 * exactly when that flag is off, both when the view is created and after each toggle.
 */
package jp.renvinor.app.phone.activity2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.service.BlockNumberService
import app.service.CountryCodeRepository
import jp.renvinor.app.phone.R

/**
 * Countries whose calls are declined. The toggle on top declines every international call
 * ("autodecline_intl_call"); while it is on, the country list is disabled.
 */
class BlockCountrySettingFragment : HiltSettingFragmentBase() {
    lateinit var countryListService: CountryCodeRepository
    lateinit var blockNumberService: BlockNumberService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Declared lateinit as a local so that the config's onToggle can refer to the adapter that
        // is being constructed with that config.
        lateinit var adapter: BlockCountryAdapter
        adapter = BlockCountryAdapter(countryListService, blockNumberService, object : BlockCountryAdapter.ConfigProxy {
            override val title: String = getString(R.string.international_call_message)
            override val toggleTitle: String = "すべての国際電話を拒否する"
            // A getter, so the preference is read on every access rather than captured once.
            override val isToggleChecked: Boolean
                get() = preferences.getBoolean(KEY_BLOCK_ALL, false)

            override fun onToggle(isOn: Boolean): Boolean {
                preferences.edit().putBoolean(KEY_BLOCK_ALL, isOn).apply()
                adapter.setCountriesEnabled(!isOn)
                return true
            }
        })
        // Initial state: for example, a stored true keeps the country rows disabled when the
        // screen is reopened.
        adapter.setCountriesEnabled(!preferences.getBoolean(KEY_BLOCK_ALL, false))
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            addItemDecoration(adapter.createItemDecoration(context))
        }
    }

    private companion object {
        const val KEY_BLOCK_ALL = "autodecline_intl_call"
    }
}
