package app.core;

import activities.BlockListActivityEntryPoint;
import activities.CallLogActivityEntryPoint;
import activities.MainActivityEntryPoint;
import activities.NumberDetailActivityEntryPoint;
import activities.SearchActivityEntryPoint;
import activities.SettingActivityEntryPoint;
import activities.SmsNoticeActivityEntryPoint;

import blockcountry.BlockCountrySettingActivityEntryPoint;

import components.ApplicationComponentMarker;

import dagger.hilt.android.internal.managers.g_2;

import generated.CommonComponent;

import viewmodels.ViewModelFactories;

/**
 * Declares no members. It joins the listed interfaces, including one entry point per activity,
 * into a single type that must satisfy all of them.
 */
public abstract class HiltApplicationBase
	implements
		ApplicationComponentMarker, ViewModelFactories.ApplicationEntryPoint, g_2.a_2, CommonComponent,
		MainActivityEntryPoint, SearchActivityEntryPoint, SettingActivityEntryPoint, CallLogActivityEntryPoint,
		BlockListActivityEntryPoint, NumberDetailActivityEntryPoint, SmsNoticeActivityEntryPoint,
		BlockCountrySettingActivityEntryPoint
{
}
