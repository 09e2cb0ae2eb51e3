/*
 * Builds the settings screen from R.xml.settings and keeps its items in step with SMS permission,
 * device support and paid status. onCreatePreferences inflates the XML and setupPreferences wires
 * click handlers and fills the first summaries. onResume registers a listener that mirrors
 * ListPreference choices into summaries, then recomputes subscription and auto-decline state, and
 * onPause unregisters that listener. settingsRepository must be set through SettingsFragmentBinder
 * before updateAutoDeclineSummary reads the international prefixes. onStop stops
 * PopupManagementService, which the sample-popup item starts.
 */
package app.calllog.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import java.util.Set;

import app.service.BlockNumberService;
import app.callscreen.AnonymousUsageDialog;
import factory.PhoneDirectoryEntryFactory;
import app.model.InternationalPrefix;
import app.permissions.DeviceCompat;
import app.ui.ratedialog.RateMeDialogFragment;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.AbstractBillingActivity;
import jp.renvinor.app.phone.activity2.GiveMeSmsPermissionActivity;
import jp.renvinor.app.phone.activity2.SettingsAdvancedActivity;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.service.PopupManagementService;
import jp.renvinor.app.phone.view.preference.DisabledAppearanceCheckboxPreference;

public class SettingsFragment extends HiltBaseFragment {

    /**
     * Set by SettingsFragmentBinder.bindRepository; read for the count of blocked international
     * prefixes.
     */
    BlockNumberService settingsRepository;

    /**
     * Keys matched against preference.getKey() in preferenceClickListener and passed to
     * findPreference, so each must match a key in the settings XML.
     */
    private static final String SHOW_POPUP_SAMPLE = "show_popup_sample";
    private static final String AUTO_DECLINE_BY_RATINGS = "auto_decline_by_ratings";
    private static final String AUTO_DECLINE_BY_TAGS = "auto_decline_by_tags";
    private static final String POPUP_WINDOW_SETTING = "popup_window_setting";
    private static final String DISPLAY_SETTING = "display_setting";
    private static final String SEARCH_FOR_INCOMING_NUMBER = "search_for_incoming_number";
    private static final String SEARCH_FOR_OUTGOING_NUMBER = "search_for_outgoing_number";
    private static final String SUBSCRIBE = "subscribe";
    private static final String ANONYMOUS_USAGE_COLLECTION = "anonymous_usage_collection";

    /**
     * Attached to paid-only checkboxes for users without a subscription; it shows a toast and
     * returns false.
     */
    private Preference.OnPreferenceClickListener unavailableClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(final Preference preference) {
            Toast.makeText(getActivity(), getString(R.string.paid_services_only), Toast.LENGTH_LONG).show();
            return false;
        }
    };

    /**
     * For a changed key, a ListPreference gets the label of its chosen entry as summary; other
     * types, and keys with no preference (findPreference returns null), are ignored.
     * updateSubscriptionState also calls it directly to fill summaries without a change.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
            final Preference preference = findPreference(key);
            if (preference instanceof ListPreference) {
                final ListPreference list = (ListPreference) preference;
                preference.setSummary(list.getEntry());
            }
        }

    };
    /**
     * Picks the reputation level of the next sample popup; it grows by one per click.
     */
    private int sampleIndex = 0;

    private void openWebsite(View view) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getResources().getString(R.string.app_site)));
        startActivity(browserIntent);
    }

    /**
     * Throws ClassCastException unless the host activity is an AbstractBillingActivity.
     */
    private void sendDiagnosticReport(View view) {
        ((AbstractBillingActivity) requireActivity()).launchSendDiagnosticReport();
    }

    /**
     * In the rating dialog the positive button opens the app site and the negative one starts a
     * diagnostic report.
     */
    private boolean showRateDialog(Preference preference) {
        RateMeDialogFragment dialog = new RateMeDialogFragment();
        dialog.setPositiveListener(this::openWebsite );
        dialog.setNegativeListener(v -> sendDiagnosticReport(v));
        dialog.show(getChildFragmentManager(), RateMeDialogFragment.Companion.getTAG());
        return false;
    }

    private void setupPreferences() {
        // These four items share preferenceClickListener; each must exist in the XML, or
        // setOnPreferenceClickListener throws on null.
        final String[] keys = {SHOW_POPUP_SAMPLE, SEARCH_FOR_INCOMING_NUMBER, SEARCH_FOR_OUTGOING_NUMBER, ANONYMOUS_USAGE_COLLECTION};
        for (int i = 0; i < keys.length; i++) {
            final Preference preference = findPreference(keys[i]);
            preference.setOnPreferenceClickListener(preferenceClickListener);
        }

        updateAutoDeclineSummary();
        refresh();

        updateCallScreeningState();

        showAppVersion(requireActivity());

        updateSubscriptionState();

        Preference preference = findPreference("show_rate_us_dialog");
        preference.setOnPreferenceClickListener(p -> showRateDialog(p));
    }

    private void showAppVersion(final Activity activity) {
        final Preference preference = findPreference("app_version");
        try {
            final PackageManager manager = activity.getPackageManager();
            // Shows the installed versionName as "ver: …"; if the package lookup fails, the stack
            // trace is printed and the summary keeps its XML value.
            final PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            preference.setSummary(String.format("ver: %s", info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateAutoDeclineSummary() {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext());
        // When the fragment is detached, getActivity() is null and the SMS switches keep their
        // current visibility.
        if (getActivity() != null) {
            boolean granted = GiveMeSmsPermissionActivity.Companion.getPermissionStatus(getActivity()).getDeniedPermissions().isEmpty();
            final Preference offSwitch = getPreferenceScreen().findPreference("sms_permission_off");
            final Preference onSwitch = getPreferenceScreen().findPreference("sms_permission_on");
            // Exactly one of the two switches is shown: granted is true only when the permission
            // check lists no denied permissions.
            if (onSwitch != null && offSwitch != null) {
                onSwitch.setVisible(granted);
                offSwitch.setVisible(!granted);
            }
        }

        // With autodecline_intl_call on, the summary reads as disabled. Otherwise the number of
        // stored prefixes is inserted into the message, so 3 prefixes give a " (3…)" suffix, and 0
        // selects the not-blocked text.
        if (preferences.getBoolean("autodecline_intl_call", false)) {
            findPreference("autodecline_international_call").setSummary(R.string.international_call_disabled);
        } else {
            Set<InternationalPrefix> prefixes = settingsRepository.getPrefixes(InternationalPrefix.class);
            int countryCount = prefixes.size();
            if (countryCount > 0) {
                findPreference("autodecline_international_call").setSummary(String.format(getString(R.string.international_call_message),
                        String.format(" (%d\u30AB\u56FD)", countryCount)
                ));
            } else {
                findPreference("autodecline_international_call").setSummary(R.string.international_call_not_blocked);
            }

        }
    }

    private void updateCallScreeningState() {
        // Every direct child of these four categories is enabled only when DeviceCompat reports
        // the app enabled, and the same flag controls whether the subscribe item is visible.
        final String[] categories = {DISPLAY_SETTING, AUTO_DECLINE_BY_TAGS, AUTO_DECLINE_BY_RATINGS, POPUP_WINDOW_SETTING};
        boolean available = DeviceCompat.INSTANCE.isAppEnabled(requireContext());
        for (int j = 0; j < categories.length; j++) {
            final PreferenceGroup category = (PreferenceGroup) findPreference(categories[j]);
            int size = category.getPreferenceCount();
            for (int i = 0; i < size; i++) {
                final Preference preference = category.getPreference(i);
                preference.setEnabled(available);
            }
        }

        final Preference subscribePreference = findPreference(SUBSCRIBE);
        subscribePreference.setVisible(available);

        final Preference notAvailableWarn = findPreference("call_screening_not_available");
        DeviceCompat compat = DeviceCompat.INSTANCE;
        // There are three outcomes. An unsupported manufacturer shows the device warning and hides
        // the advanced options. A supported device with the app not enabled shows a warning that
        // opens SettingsAdvancedActivity and shows the advanced options. Otherwise the warning is
        // hidden.
        if (!compat.checkManufacturer()) {
            notAvailableWarn.setVisible(true);
            notAvailableWarn.setSummary(R.string.call_screening_n_a_for_device);
            findPreference("advanced_options").setVisible(false);
        } else if (!compat.isAppEnabled(requireContext())) {
            notAvailableWarn.setVisible(true);
            notAvailableWarn.setSummary(R.string.call_screening_n_a);
            Intent settingsIntent = new Intent(requireActivity(), SettingsAdvancedActivity.class);
            notAvailableWarn.setIntent(settingsIntent);
            findPreference("advanced_options").setVisible(true);
        } else {
            notAvailableWarn.setVisible(false);
        }

    }

    private void refresh() {
        // Nothing to refresh at present.
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before setupPreferences, because every findPreference there
        // would otherwise return null.
        addPreferencesFromResource(R.xml.settings);
        setupPreferences();
    }

    protected boolean isPaidUser() {
        // Reads false when the flag has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_paid_user", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void updateSubscriptionState() {
        // Fills the summaries of these two list keys as if they had changed, since the listener
        // only fires on real changes.
        preferenceChangeListener.onSharedPreferenceChanged(
                getPreferenceScreen().getSharedPreferences(),
                "autodecline_by_ratings"
        );
        preferenceChangeListener.onSharedPreferenceChanged(
                getPreferenceScreen().getSharedPreferences(),
                "autodecline_level"
        );

        // For paid users each of the three checkboxes is set with its custom setters: disabled
        // appearance on, no disabled-click toast, checkbox enabling off and forced disabling off.
        if (isPaidUser()) {
            findPreference(SUBSCRIBE).setTitle(Html.fromHtml(getString(R.string.subscription_active)));
            findPreference(SUBSCRIBE).setSummary(null);
            String []paidKeys = { "autodecline_by_tags",
                    "show_ad",
                    "show_end_call"};
            for (int i = 0; i<paidKeys.length; i++) {
                final DisabledAppearanceCheckboxPreference pref =
                        (DisabledAppearanceCheckboxPreference) findPreference(paidKeys[i]);
                pref.setDisabledAppearance(true);
                pref.setDisabledClickListener(null); // disable
                pref.setCheckboxEnabled(false);
                pref.setForcedDisabled(false);
            }
        } else {
            findPreference(SUBSCRIBE).setTitle(Html.fromHtml(getString(R.string.subscription_is_being_accepted)));
            findPreference(SUBSCRIBE).setSummary(Html.fromHtml(getString(R.string.you_can_use_all_of_paid_services)));

            String []paidKeys = { "autodecline_by_tags",
                    "show_ad",
                    "show_end_call"};
            for (int i = 0; i<paidKeys.length; i++) {
                final String key = paidKeys[i];
                final DisabledAppearanceCheckboxPreference pref =
                        (DisabledAppearanceCheckboxPreference) findPreference(key);
                pref.setDisabledAppearance(false);
                pref.setDisabledClickListener(unavailableClickListener);
                // For users without a subscription, a checked autodecline_by_tags is turned off
                // both in storage and on screen, so tag-based auto-decline cannot stay on without
                // payment.
                if (key.equals("autodecline_by_tags")) {
                    if (pref.isChecked()) {
                        final SharedPreferences sharedPrefs =
                                PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // apply() writes the change to disk in the background.
                        sharedPrefs.edit().putBoolean("autodecline_by_tags", false).apply();
                        pref.setChecked(false);
                    }
                    pref.setCheckboxEnabled(false);
                    pref.setChecked(false);
                } else {
                    // The other two paid keys keep an enabled checkbox but are marked
                    // forced-disabled, and a click shows the toast.
                    pref.setCheckboxEnabled(true);
                    pref.setForcedDisabled(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the registration in onResume, so the listener runs only while the screen is in
        // the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // Recomputed on every resume so that paid status or permission changes made elsewhere show
        // up when the screen returns.
        updateSubscriptionState();
        updateAutoDeclineSummary();
    }

    @Override
    public void onStop() {
        super.onStop();
        final Context context = getActivity();
        Intent serviceIntent = new Intent (context, PopupManagementService.class);
        // Stops the popup service, which also ends a sample popup that is still showing.
        context.stopService(serviceIntent);
    }

    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Context context = getActivity();
            String key = preference.getKey();
            if (key.equals(SHOW_POPUP_SAMPLE)) {
                PhoneDirectoryEntry entry;

                // Successive clicks cycle CLEAN, NEUTRAL, ABUSE, UNAVAILABLE, then start again; if
                // sampleIndex ever overflows to a negative value, the remainder is negative and
                // the default case gives UNAVAILABLE.
                switch (sampleIndex++ % 4) {
                    case 0:
                        entry = PhoneDirectoryEntryFactory.create(PhoneDirectoryEntry.ReputationLevel.CLEAN);
                        break;
                    case 1:
                        entry = PhoneDirectoryEntryFactory.create(PhoneDirectoryEntry.ReputationLevel.NEUTRAL);
                        break;
                    case 2:
                        entry = PhoneDirectoryEntryFactory.create(PhoneDirectoryEntry.ReputationLevel.ABUSE);
                        break;
                    case 3:
                    default:
                        entry = PhoneDirectoryEntryFactory.create(PhoneDirectoryEntry.ReputationLevel.UNAVAILABLE);
                        break;
                }
                Intent intent = new Intent(context, PopupManagementService.class);
                intent.setAction("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY");
                intent.putExtra("PARCELABLE_ENTRY", entry);
                intent.putExtra("CALL_CONTEXT", 99);
                context.stopService(intent);
                context.startService(intent);
                // Returning true stops the preference from launching an intent of its own; the
                // other branches return false so the normal click handling continues.
                return true;
            } else if (key.equals(ANONYMOUS_USAGE_COLLECTION)) {
                final AnonymousUsageDialog dialog = new AnonymousUsageDialog(getContext()) {
                    @Override
                    public void onChoiceMade() {
                        // Whichever choice is made in the dialog, refresh runs afterwards.
                        refresh();
                    }
                };
                dialog.show();
            }  else if (key.equals(SEARCH_FOR_INCOMING_NUMBER) || key.equals(SEARCH_FOR_OUTGOING_NUMBER)) {
                // Clicking either search toggle calls setCallerServiceEnabled with the activity
                // context.
                RenvinorApplication.setCallerServiceEnabled(context);
            }
            return false;
        }
    };

}
