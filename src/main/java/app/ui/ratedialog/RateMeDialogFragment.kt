/*
 * Shows a dialog built from an inflated layout with three clickable views: one dismisses it and
 * the other two pass the click to listeners set from outside. Each listener field is read at click
 * time, so setting it after the dialog appears still takes effect.
 */
package app.ui.ratedialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.binding.ItemSummaryBinding
import jp.renvinor.app.phone.R

class RateMeDialogFragment: DialogFragment() {

    companion object{
        val TAG = "RATE_ME_DIALOG"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val binding = ItemSummaryBinding.inflate(requireActivity().layoutInflater)
        binding.value2.setOnClickListener { dialog.dismiss() }
        // With no listener set this click does nothing, and the dialog stays open.
        binding.value.setOnClickListener { positiveListener?.onClick(it) }
        binding.value3.setOnClickListener { negativeListener?.onClick(it) }
        dialog.setContentView(binding.root)
        return dialog
    }

    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null

    public fun setPositiveListener(l: View.OnClickListener?){
        positiveListener = l
    }

    fun setNegativeListener(l: View.OnClickListener?) {
        negativeListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateDialog, so the style is in place when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }
}
