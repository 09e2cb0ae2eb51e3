/*
 * Declares no members; merges the fragment component, generated component and fragment contract
 * interfaces into one type.
 */
package app.core;

import appscope.FragmentContract;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class HiltFragmentBase
	implements
		FragmentComponent, GeneratedComponent, FragmentContract
{
}
