/*
 * Declares no members; combines the receiver marker, receiver entry point and common component
 * interfaces into one type.
 */
package app.core;

import components.ReceiverComponentMarker;

import generated.CommonComponent;

import viewmodels.ViewModelLookup;

public abstract class HiltReceiverBase
	implements
		ReceiverComponentMarker, ViewModelLookup.ReceiverEntryPoint, CommonComponent
{
}
