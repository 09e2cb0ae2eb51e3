package app.core;

import app.calllog.fragment.BlockCountryInjector;
import app.calllog.fragment.SettingsFragmentListener;
import app.calllog.fragment.SmsMessageListListener;

import components.ActivityComponentMarker;

import entrypoints.ActivityContract;

import generated.CommonComponent;

import viewmodels.ViewModelFactories;

/**
 * Declares no members. It combines the activity-level interfaces with the fragment listener and
 * injector interfaces.
 */
public abstract class HiltActivityBase
	implements
		ActivityComponentMarker, ViewModelFactories.ActivityEntryPoint, CommonComponent,
		BlockCountryInjector, SettingsFragmentListener, SmsMessageListListener, ActivityContract
{
}
