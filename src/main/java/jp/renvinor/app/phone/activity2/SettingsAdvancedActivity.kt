/*
 * Hosts an advanced settings screen whose disable_application checkbox changes only through
 * confirmation dialogs. The fragment's change listener refuses every direct toggle and shows a
 * dialog instead. Confirming the checked state either stores it and calls
 * RenvinorApplication.setCallerServiceEnabled, or, on devices above API 31 that hold the call
 * screening role, raises the config_check_and_disable_application flag and opens the default apps
 * settings. On resume, syncDisableConfig consumes that flag, checks the role and updates both the
 * stored value and the checkbox. Confirming the cleared state writes false, calls
 * setCallerServiceEnabled, recreates the activity and starts SplashActivity.
 */
package jp.renvinor.app.phone.activity2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.binding.FrameToolbarBinding
import app.core.Logger
import app.permissions.DeviceCompat
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication

class SettingsAdvancedActivity : AbstractBillingActivity()
{

    /**
     * Assigned in onResume just before syncDisableConfig reads it.
     */
    private lateinit var fragment: AdvancedSettingsFragment

    class AdvancedSettingsFragment : PreferenceFragmentCompat()
    {
        /**
         * newValue is the state the click would produce, so true leads to buildEnableDialog and
         * false to buildDisableDialog.
         */
        private val preferenceChangeListener: OnPreferenceChangeListener = OnPreferenceChangeListener { preference: Preference, newValue: Any ->
            val pref = preference as CheckBoxPreference
            val context = requireContext()
            val checked: Boolean = newValue as Boolean
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            if (checked)
            {
                buildEnableDialog(context, sharedPref, pref).show()
            }
            else
            {
                buildDisableDialog(context, sharedPref).show()
            }
            // the dialogs decide whether the value changes
            return@OnPreferenceChangeListener false
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
        {
            setPreferencesFromResource(R.xml.preferences_advanced_settings, rootKey)

            // If the XML has no preference with this key, no listener is attached and no dialog is
            // shown.
            val disableApplication = findPreference<CheckBoxPreference>("disable_application")
            if (disableApplication != null)
            {
                disableApplication.onPreferenceChangeListener = preferenceChangeListener
            }
        }

        private fun buildEnableDialog(context: Context, sharedPref: SharedPreferences,
                                      checkbox: CheckBoxPreference): AlertDialog.Builder
        {
            val builder = AlertDialog.Builder(context)
            // The same role check runs again for the message below, so the text shown matches the
            // branch that Enable will take.
            builder.setTitle(R.string.EnabledConfirmation).setPositiveButton(R.string.Enable) { dialog, id ->
                if (DeviceCompat.isDeviceAboveApi31() && RenvinorApplication.isCallScreeningRoleHeld(context))
                {
                    // re-checked by the activity on resume
                    sharedPref.edit().putBoolean("config_check_and_disable_application", true).apply()
                    Logger.verbose(TAG, "REQ_DISABLE_CALL_SCREENING_ROLE (ping)")
                    // The checkbox stays unchecked here; once the user releases the role,
                    // syncDisableConfig stores true on the next resume.
                    startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                }
                else
                {
                    // update preference itself
                    checkbox.isChecked = true
                    // Setting isChecked on a CheckBoxPreference also persists it, so
                    // disable_application is already true when setCallerServiceEnabled runs.
                    RenvinorApplication.setCallerServiceEnabled(context)
                }
            }.setNegativeButton(R.string.Cancel, null).setCancelable(true)

            if (DeviceCompat.isDeviceAboveApi31() && RenvinorApplication.isCallScreeningRoleHeld(context))
            {
                builder.setMessage(R.string.ConfirmDisableText2)
            }
            else
            {
                builder.setMessage(R.string.ConfirmDisableText)
            }

            return builder
        }

        private fun buildDisableDialog(context: Context, sharedPref: SharedPreferences): AlertDialog.Builder
        {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.disable_confirmation_title).setPositiveButton(R.string.Disable) { dialog, id ->
                sharedPref.edit().putBoolean("disable_application", false).commit()
                RenvinorApplication.setCallerServiceEnabled(context)
                // Recreation is what clears the checkbox on screen, since the listener returned
                // false and the preference itself is never changed here.
                requireActivity().recreate()

                startActivity(Intent(requireContext(), SplashActivity::class.java))
            }.setNegativeButton(R.string.Cancel, null).setMessage(R.string.ConfirmEnableText)
            return builder
        }

        fun updateDisableSwitch(value: Boolean)
        {
            val disableApplication = findPreference<CheckBoxPreference>("disable_application")
            disableApplication?.isChecked = value
        }

        companion object
        {
            private const val TAG = "SettingsFragment"
        }
    }

    /**
     * Acts only when the enable dialog left the pending flag; on any other resume nothing changes.
     */
    private fun syncDisableConfig()
    {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        if (sharedPref.getBoolean("config_check_and_disable_application", false) )
        {
            val edit = sharedPref.edit()
            edit.putBoolean("config_check_and_disable_application", false)

            val roleHeld: Boolean = RenvinorApplication.isCallScreeningRoleHeld(this)
            // Role released: disable_application becomes true and the switch is checked. Role
            // still held: only the flag is cleared and the switch is unchecked.
            if (!roleHeld)
            {
                // This apply already stores the flag reset together with the new value, before
                // setCallerServiceEnabled runs.
                edit.putBoolean("disable_application", true).apply()

                RenvinorApplication.setCallerServiceEnabled(this)

                fragment.updateDisableSwitch(true)
            }
            else {
                fragment.updateDisableSwitch(false)
            }
            edit.apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val binding = FrameToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After a recreate or configuration change the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            supportFragmentManager.beginTransaction().replace(binding.contentFrame.id, AdvancedSettingsFragment()).commit()
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }

    }

    override fun onResume()
    {
        super.onResume()
        var list = supportFragmentManager.fragments
        // Refreshed on every resume, so it refers to the fragment of the current instance when
        // syncDisableConfig reads it.
        fragment = list.last() as AdvancedSettingsFragment
        syncDisableConfig()
    }


}
