/*
 * Shows an AlertDialog with one text field for an SMS keyword filter, where each edit is checked
 * by the view model. The view model's isValid and error LiveData turn the OK button on or off and
 * set the field's error text. OK passes the current text to saveKeyword and closes the dialog. The
 * view binding is created in onCreateDialog and released in onDestroyView, and the soft keyboard
 * is raised only once the dialog is on screen.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.binding.InputFieldBinding
import com.google.android.material.textfield.TextInputEditText
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.viewmodel.SmsKeywordFilterInputViewModel

class SmsKeywordFilterInputFragment : BaseDialogFragment() {

    /**
     * Non-null only between onCreateDialog and onDestroyView.
     */
    private var _binding: InputFieldBinding? = null
    /**
     * Throws if read outside that window, so listeners must not use it after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so validation state lasts as long as the fragment does.
     */
    private val viewModel: SmsKeywordFilterInputViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = InputFieldBinding.inflate(layoutInflater)

        val textInputLayout = binding.textInputLayout
        val editText = binding.textInput

        // Button handlers hand off to companion functions and pass the fragment and edit text in
        // explicitly, because the companion has no instance of its own.
        val dialog = AlertDialog
            .Builder(requireContext())
            .setTitle(R.string.sms_keyword_filter_input_title)
            .setMessage(R.string.sms_keyword_filter_input_message)
            .setView(binding.root)
            .setPositiveButton(R.string.ok) { dialog, which ->
                onPositiveClicked(editText, this@SmsKeywordFilterInputFragment, dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                onNegativeClicked(dialog, which)
            }
            .create()

            .apply {
                // Runs after the dialog is displayed, so the edit text is already attached to the
                // dialog window when focus and the keyboard are requested.
                setOnShowListener {
                    onDialogShown(editText, this, it)
                }
            }

        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        viewModel.isValid.observe(this, Observer { dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = it })
        // TextInputLayout clears its error message when given null.
        viewModel.error.observe(this, Observer { textInputLayout.error = it })

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // do nothing
                }

                // The whole text is checked again after every edit, and a null Editable is treated
                // as an empty string so clearing the field is still validated.
                override fun afterTextChanged(s: Editable?) {
                    viewModelOf(this@SmsKeywordFilterInputFragment).validate(s?.toString() ?: "")
                }
            })

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    companion object {
        private fun viewModelOf(fragment: SmsKeywordFilterInputFragment): SmsKeywordFilterInputViewModel {
            return fragment.viewModel
        }

        /**
         * The `which` argument is ignored, and only the dialog passed in is dismissed.
         */
        private fun onPositiveClicked(
            editText: TextInputEditText,
            fragment: SmsKeywordFilterInputFragment,
            dialog: DialogInterface,
            which: Int,
        ) {
            // If the text is null nothing is saved, but the dialog still closes.
            editText.text?.toString()?.let {
                fragment.viewModel.saveKeyword(it)
            }
            dialog.dismiss()
        }

        private fun onNegativeClicked(
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
        }

        // Focuses the input and brings up the soft keyboard once the dialog is visible
        private fun onDialogShown(
            editText: TextInputEditText,
            dialog: AlertDialog,
            dialogInterface: DialogInterface,
        ) {
            editText.requestFocus()

            // On API 30 and up the view's own insets controller is used, and if it is null no
            // keyboard is shown. Older versions go through the compat controller on the dialog's
            // window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                editText.windowInsetsController?.show(WindowInsetsCompat.Type.ime())
            } else {
                val windowInsetController = WindowInsetsControllerCompat(
                    dialog.window!!,
                    editText
                )

                windowInsetController.show(WindowInsetsCompat.Type.ime())
            }
        }
    }
}
