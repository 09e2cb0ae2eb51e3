package app.core;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import entrypoints.ActivityContract;

/**
 * Declares no members. It combines the activity-level interfaces with the activity injector
 * interfaces.
 */
public abstract class HiltActivityBase
	implements
		ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent,
		FragmentComponentManager.FragmentComponentBuilderEntryPoint, ActivityContract
{
}
