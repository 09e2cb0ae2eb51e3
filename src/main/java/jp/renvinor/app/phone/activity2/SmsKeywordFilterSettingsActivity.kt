package jp.renvinor.app.phone.activity2

import T3.SmsKeywordFilterAdapter
import V3.ToolbarListBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.b_2
import app.sms.filter.SmsKeywordFilter
import jp.renvinor.app.phone.viewmodel.SmsKeywordFilterViewModel
import dialog.SmsKeywordFilterInputFragment

class SmsKeywordFilterSettingsActivity : SmsKeywordFilterBaseActivity() {
    private var adapter  : SmsKeywordFilterAdapter? = null
    private lateinit var binding  : ToolbarListBinding
    private val viewModel by viewModels<SmsKeywordFilterViewModel>()

    private fun showInputDialog() {
        val fragment = SmsKeywordFilterInputFragment()
        fragment.J2(b1(), "SmsKeywordFilterInputDialog")
    }

    /**
     * Deletion runs only from the OK button; cancel just closes the dialog and leaves the list
     * unchanged. The message fills the keyword into its format string.
     */
    private fun showDeleteConfirmDialog(item: SmsKeywordFilter) {
        b_2.a_2(this@SmsKeywordFilterSettingsActivity)
            .s(2131755270)
            .h(getString(2131755269, item.keyword))
            .o(android.R.string.ok) { dialog, _ ->
                onDeleteConfirmed(item, dialog)
            }
            .j(android.R.string.cancel) { dialog, _ ->
                onDeleteCancelled(dialog)
            }.a().show()
    }

    private fun onDeleteConfirmed(item: SmsKeywordFilter, dialog: DialogInterface) {
        viewModel.deleteKeyword(item)
        dialog.dismiss()
    }

    private fun onDeleteCancelled(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun onAddClicked(view: View) {
        showInputDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // inflate binding
        binding = ToolbarListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setup toolbar
        v1(binding.toolbar)
        n1()?.r(true)
        n1()?.v(2131755109)

        // setup adapters and decorations
        adapter = SmsKeywordFilterAdapter { item ->
            showDeleteConfirmDialog(item)
        }
        val decoration = androidx.recyclerview.widget.i_2(this@SmsKeywordFilterSettingsActivity, 1)

        // setup recycler view
        binding.recyclerView.let {
            it.adapter = adapter
            it.h(decoration)
        }

        // setup view model output and wire up ui
        viewModel.keywords.h(this@SmsKeywordFilterSettingsActivity) {
            adapter?.submitList(it)
            binding.contentLayout.visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // The add button follows canAddKeywords, so the input dialog can be opened only while the
        // view model allows more keywords.
        viewModel.canAddKeywords.h(this@SmsKeywordFilterSettingsActivity) {
            binding.actionButton.isEnabled = it
        }

        // setup add button
        binding.actionButton.setOnClickListener(::onAddClicked)

    }

    /**
     * The home item closes this screen and reports the event as handled; other items go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
