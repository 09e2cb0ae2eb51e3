/*
 * Declares no members; joins the service component, SMS filtering service injector and generated
 * component marker into one abstract type.
 */
package app.core;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import base.SmsFilteringServiceInjector;

public abstract class HiltServiceBase
	implements
		ServiceComponent, SmsFilteringServiceInjector, GeneratedComponent
{
}
