package app.core;

import appscope.FragmentContract;

import components.FragmentComponentMarker;

import generated.CommonComponent;

/**
 * Declares no members. It only combines the listed fragment-level interfaces.
 */
public abstract class HiltFragmentBase
	implements
		FragmentComponentMarker, CommonComponent, FragmentContract
{
}
