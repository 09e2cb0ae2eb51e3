/*
 * Shows a dialog containing a WebView that loads the URL passed to newInstance. The binding is
 * held only until onDestroyView.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import app.binding.WebViewBinding

class WebViewDialogFragment : DialogFragment() {

    private var binding: WebViewBinding? = null

    private val requireBinding: WebViewBinding
        get() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        binding = WebViewBinding.inflate(LayoutInflater.from(requireContext()))
        // requireArguments and the non-null assertion both throw unless the fragment was created
        // through newInstance with a URL.
        val link = requireArguments().getString(URL_KEY)!!
        val builder = AlertDialog.Builder(activity)
        requireBinding.webView.loadUrl(link)
        builder.setView(requireBinding.root)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val URL_KEY = "url"

        fun newInstance(url: String): WebViewDialogFragment {
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            val fragment = WebViewDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
