/*
 * Shows a dialog that asks for a phone number, verifies it through a presenter built with a Google
 * ID token taken from the arguments, and then lets the user confirm it. The presenter reports back
 * through onNumberVerified, onNumberReset, onCompleted and the error methods. A verified number is
 * kept in pendingNumber until confirm is pressed, and then it goes to the host's Callback. Any
 * text edit clears it. The binding exists only from onCreateDialog until onDestroyView.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.binding.ButtonPanelBinding
import app.enterprise.PhoneNumberPresenterImpl
import jp.renvinor.app.phone.R
import locator.ServiceLocator
import app.billing.PhoneNumberPresenter
import app.billing.PhoneNumberView
import repository.EnterpriseRepository

class PhoneNumberDialogFragment : DialogFragment() , PhoneNumberView {

    interface Callback {
        fun onPhoneNumberConfirmed(number: String)
        fun onPhoneNumberFinished()
    }

    private var binding: ButtonPanelBinding? = null
    /**
     * Holds the last verified number. It is null before verification, after a failed check and
     * after any edit.
     */
    private var pendingNumber: String? = null
    private lateinit var presenter: PhoneNumberPresenter
    private var callback: Callback? = null

    /**
     * Throws outside the span from onCreateDialog to onDestroyView.
     */
    private val requireBinding: ButtonPanelBinding
        get() = binding!!

    private fun onSubmitClicked(view: View) {
        presenter.verifyPhoneNumber(requireBinding.textInput.text.toString())
    }

    private fun onEditClicked(view: View) {
        // Copies the current input into the label before showing the edit panel.
        requireBinding.label.text = requireBinding.textInput.text
        requireBinding.layoutConstraint1.visibility = View.VISIBLE
        requireBinding.layoutConstraint2.visibility = View.GONE
    }

    private fun onEditCancelClicked(view: View) {
        requireBinding.layoutConstraint1.visibility = View.GONE
        requireBinding.layoutConstraint2.visibility = View.VISIBLE
    }

    /**
     * Does nothing until a number has been verified and left unedited.
     */
    private fun onConfirmClicked(view: View) {
        pendingNumber?.let {
            callback?.onPhoneNumberConfirmed(it)
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null unless the host activity implements Callback, in which case both callbacks
        // reach the host.
        callback = if (context is Callback) context else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a token the dialog dismisses itself before any presenter is created.
        val idToken = arguments?.getString(GOOGLE_ID_TOKEN)
            ?: return dismiss()
        val activity = requireActivity()
        val repository = ServiceLocator.get(activity, EnterpriseRepository::class.java)
        presenter = PhoneNumberPresenterImpl(repository, idToken)
        presenter.attachView(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        binding = ButtonPanelBinding.inflate(LayoutInflater.from(requireContext()))
        val builder = AlertDialog.Builder(activity)
        requireBinding.value1.visibility = View.INVISIBLE
        requireBinding.toggleButton.visibility = View.INVISIBLE
        requireBinding.textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit invalidates an earlier verification: it clears the pending number, hides
            // the confirm controls, and enables submit only for non-blank text. For example, "   "
            // leaves the button disabled.
            override fun afterTextChanged(s: Editable?) {
                pendingNumber = null
                requireBinding.value1.visibility = View.INVISIBLE
                requireBinding.toggleButton.visibility = View.INVISIBLE
                requireBinding.button.isEnabled = s != null && !s.isBlank()
            }
        })
        // Submit starts out disabled until the user types something non-blank.
        requireBinding.button.isEnabled = false
        requireBinding.button.setOnClickListener { view ->
            onSubmitClicked(view)
        }
        requireBinding.toggleButton.setOnClickListener { view ->
            onEditClicked(view)
        }
        requireBinding.button2.setOnClickListener { view ->
            onEditCancelClicked(view)
        }
        requireBinding.toggleButton2.setOnClickListener { view ->
            onConfirmClicked(view)
        }
        builder.setView(requireBinding.root)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reaches the progress and confirm views through the dialog rather than the binding. A failed
     * check takes the same path as a reset.
     */
    override fun onNumberVerified(number: String, verified: Boolean) {
        if (verified) {
            pendingNumber = number
            dialog?.findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
            dialog?.findViewById<View>(R.id.confirmLayout)?.visibility = View.VISIBLE
        } else {
            onNumberReset()
        }
    }

    override fun onNumberReset(s: String?) {
        pendingNumber = null
        dialog?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        dialog?.findViewById<View>(R.id.confirmLayout)?.visibility = View.INVISIBLE
    }

    /**
     * Dismisses first and then tells the host that the flow has finished.
     */
    override fun onCompleted() {
        dismiss()
        callback?.onPhoneNumberFinished()
    }

    /**
     * Both error methods show a long toast, one for a server error and one for maintenance, and
     * leave the dialog open.
     */
    override fun showServerError() {
        Toast.makeText(requireContext(), "サーバーでエラーが発生しました。もう一度お試しください。", Toast.LENGTH_LONG).show()
    }

    override fun showBusyError() {
        Toast.makeText(requireContext(), "サーバーはメンテナンスを行っているため処理を完了できませんでした。しばらくしてからもう一度お試しください。", Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val GOOGLE_ID_TOKEN: String = "GOOGLE_ID_TOKEN"

        /**
         * Stores the token under the key that onCreate reads.
         */
        fun newInstance(googleIdToken: String): PhoneNumberDialogFragment {
            val fragment = PhoneNumberDialogFragment()
            val bundle = Bundle()
            bundle.putString(GOOGLE_ID_TOKEN, googleIdToken)
            fragment.arguments = bundle
            return fragment
        }
    }
}
