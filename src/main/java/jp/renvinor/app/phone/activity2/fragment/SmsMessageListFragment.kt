/*
 * Shows the list held by SmsMessageKindListViewModel. Its state drives the progress bar, the empty
 * text and the adapter's list, and a downward scroll that reaches the bottom calls refresh.
 * Tapping a row opens an "sms:" view intent for the sender's address. newInstance stores the kind
 * in the arguments under "kind".
 */
package jp.renvinor.app.phone.activity2.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerListBinding
import app.calllist.SmsAdapter
import app.calllist.SmsMessageItem
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.viewmodel.SmsMessageKindListViewModel
import jp.renvinor.app.phone.viewmodel.SmsMessageListState

/**
 * The SMS messages of one kind, newest first; scrolling to the end loads the next page.
 */
class SmsMessageListFragment : HiltMessageListFragmentBase() {

    private val viewModel by viewModels<SmsMessageKindListViewModel>()
    private lateinit var binding: RecyclerListBinding
    private val adapter = SmsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        adapter.setOnItemClickListener(object : SmsAdapter.OnItemClickListener {
            override fun onItemClick(item: SmsMessageItem) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + item.originatingAddress)))
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false at
                // the bottom. Several scroll events at the end can each call refresh.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    viewModel.refresh()
                }
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = if (state is SmsMessageListState.Idle) View.VISIBLE else View.GONE
            // The progress bar above shows only in Idle and this empty text only in Empty; any
            // other state hides both.
            binding.textEmpty.visibility = if (state is SmsMessageListState.Empty) View.VISIBLE else View.GONE
            // The data is untyped, so only SmsMessageItem elements reach the adapter and any other
            // element is skipped; Loaded and Preloaded are shown the same way.
            when (state) {
                is SmsMessageListState.Preloaded -> adapter.submitList((state.data as List<*>).filterIsInstance<SmsMessageItem>())
                is SmsMessageListState.Loaded -> adapter.submitList((state.data as List<*>).filterIsInstance<SmsMessageItem>())
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; the view model decides whether anything loads.
        viewModel.loadIfNeeded()
    }

    companion object {
        fun newInstance(kind: MessageKind): SmsMessageListFragment =
            SmsMessageListFragment().apply { arguments = bundleOf("kind" to kind) }
    }
}
