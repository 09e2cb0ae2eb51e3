package T3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionRowBinding
import app.sms.filter.SmsKeywordFilter

/**
 * Rows of the keyword filter settings: the keyword and a button that asks to delete it.
 */
class SmsKeywordFilterAdapter(private val onDelete: (SmsKeywordFilter) -> Unit) :
    ListAdapter<SmsKeywordFilter, SmsKeywordFilterAdapter.ViewHolder>(DIFF_CALLBACK) {

    class ViewHolder(val binding: ActionRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ActionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.text.text = item.keyword
        holder.binding.button.setOnClickListener { onDelete(item) }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SmsKeywordFilter>() {
            override fun areItemsTheSame(oldItem: SmsKeywordFilter, newItem: SmsKeywordFilter) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SmsKeywordFilter, newItem: SmsKeywordFilter) = oldItem == newItem
        }
    }
}
