package app.core;

import appscope.AppComponent;

import checks.ContextChecks;

import generated.CommonComponent;

import injectors.ViewModelContract;

/**
 * Declares no members. It combines the view-model interfaces with AppInitializer and AppComponent.
 */
public abstract class HiltViewModelBase
	implements
		ContextChecks.ViewModelEntryPoint, dagger.hilt.android.internal.managers.b_2.b_3,
		dagger.hilt.android.internal.managers.i_2.a_2, CommonComponent, AppInitializer,
		ViewModelContract, AppComponent
{
}
