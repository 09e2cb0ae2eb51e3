package app.core;

import components.ServiceComponentMarker;

import generated.CommonComponent;

/**
 * Declares no members. It only combines the listed service-level interfaces.
 */
public abstract class HiltServiceBase
	implements
		ServiceComponentMarker, dagger.hilt.android.internal.managers.a_2.a_3,
		dagger.hilt.android.internal.managers.b_2.d_2, CommonComponent
{
}
