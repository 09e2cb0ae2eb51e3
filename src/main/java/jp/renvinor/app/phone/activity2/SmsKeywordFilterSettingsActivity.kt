/*
 * Lists the stored SMS keyword filters and lets the user add or delete them. onCreate binds a
 * toolbar list layout and gives the adapter a per-row callback that opens a delete confirmation.
 * It then observes two LiveData streams from SmsKeywordFilterViewModel: the keyword list, which
 * feeds the adapter and an empty-state view, and an add flag that enables the action button.
 * Adding goes through SmsKeywordFilterInputFragment, and a deletion reaches the view model only
 * after the user confirms it.
 */
package jp.renvinor.app.phone.activity2

import T3.SmsKeywordFilterAdapter
import app.binding.ToolbarListBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import app.sms.filter.SmsKeywordFilter
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.viewmodel.SmsKeywordFilterViewModel
import dialog.SmsKeywordFilterInputFragment

class SmsKeywordFilterSettingsActivity : SmsKeywordFilterBaseActivity() {
    /**
     * Nullable because it is built in onCreate; it is assigned before the keyword observer is
     * registered and never reset, so the safe call in that observer finds it set.
     */
    private var adapter  : SmsKeywordFilterAdapter? = null
    private lateinit var binding  : ToolbarListBinding
    private val viewModel by viewModels<SmsKeywordFilterViewModel>()

    private fun showInputDialog() {
        val fragment = SmsKeywordFilterInputFragment()
        fragment.show(supportFragmentManager, "SmsKeywordFilterInputDialog")
    }

    /**
     * Each tap on a row builds a new dialog that shows that row's keyword; only OK goes on to
     * deletion.
     */
    private fun showDeleteConfirmDialog(item: SmsKeywordFilter) {
        AlertDialog.Builder(this@SmsKeywordFilterSettingsActivity)
            .setTitle(R.string.sms_keyword_delete_title)
            .setMessage(getString(R.string.sms_keyword_delete_message, item.keyword))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                onDeleteConfirmed(item, dialog)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                onDeleteCancelled(dialog)
            }.create().show()
    }

    /**
     * Nothing here edits the adapter, so the visible list changes only through what the keywords
     * observer receives.
     */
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
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.sms_keyword_filter_title)

        // setup adapters and decorations
        adapter = SmsKeywordFilterAdapter { item ->
            showDeleteConfirmDialog(item)
        }
        val decoration = DividerItemDecoration(this@SmsKeywordFilterSettingsActivity, DividerItemDecoration.VERTICAL)

        // setup recycler view
        binding.recyclerView.let {
            it.adapter = adapter
            it.addItemDecoration(decoration)
        }

        // setup view model output and wire up ui
        viewModel.keywords.observe(this@SmsKeywordFilterSettingsActivity) {
            adapter?.submitList(it)
            // The content layout shows only for an empty list: zero keywords shows it, and one or
            // more hides it.
            binding.contentLayout.visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        viewModel.canAddKeywords.observe(this@SmsKeywordFilterSettingsActivity) {
            binding.actionButton.isEnabled = it
        }

        // setup add button
        binding.actionButton.setOnClickListener(::onAddClicked)

    }

    /**
     * The toolbar's up arrow closes this screen and reports the item as handled; any other item
     * falls through to the superclass.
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
