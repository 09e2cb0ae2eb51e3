package app.core;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import common.AppComponent;

import receivers.SmsReceiver_GeneratedInjector;

/**
 * Declares no members. It joins the listed interfaces, including the application's injectors and
 * entry points, into a single type that must satisfy all of them.
 */
public abstract class HiltApplicationBase
	implements
		SingletonComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
		FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent,
		ServiceComponentManager.ServiceComponentBuilderEntryPoint, AppInitializer, AppComponent,
		SmsReceiver_GeneratedInjector
{
}
