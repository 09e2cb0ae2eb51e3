package appscope;

import app.calllog.fragment.BlockCountryInjector;
import app.calllog.fragment.SettingsFragmentInjector;
import app.calllog.fragment.SmsMessageListInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Every fragment injector that the fragment component implements, and the fragments' view-model
 * factory.
 */
public interface FragmentContract
    extends BlockCountryInjector, SettingsFragmentInjector, SmsMessageListInjector,
        DefaultViewModelFactories.FragmentEntryPoint {
}
