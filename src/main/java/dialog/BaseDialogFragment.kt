/*
 * Dialogs get view models built by the activity's factory but stored per dialog, so each dialog
 * keeps its own instances.
 */
package dialog

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's dialogs: view models come from the host activity's factory (the app's view
 * model graph), kept in the dialog's own store.
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * requireActivity throws while the dialog is detached, so view models must be requested after
     * attachment.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
