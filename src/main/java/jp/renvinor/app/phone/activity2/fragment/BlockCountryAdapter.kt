/*
 * Shows a list of countries whose international prefixes can be blocked, with one checkbox per
 * country, placed after a toggle row and a count row. The country list and the blocked prefix set
 * are each read once at construction. Checking a row writes the change to the blocking service and
 * to the local set, then refreshes the count row. The host supplies texts and the master toggle
 * through ConfigProxy, and calls setCountriesEnabled to disable or re-enable the countries, which
 * rebinds every row.
 */
package jp.renvinor.app.phone.activity2.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckboxItemBinding
import app.binding.SingleTextBinding
import app.model.InternationalPrefix
import app.service.BlockNumberService
import app.service.CountryCodeRepository
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.view.GenericCheckbox

class BlockCountryAdapter(
    listingService: CountryCodeRepository,
    private val blockingService: BlockNumberService,
    private val globalConfigProxy: ConfigProxy
) : RecyclerView.Adapter<BlockCountryAdapter.BaseViewHolder>() {
    /**
     * Host callbacks: onToggle receives every user change of the toggle row, and its Boolean
     * result is not read anywhere here.
     */
    interface ConfigProxy {
        val title: String
        val toggleTitle: String
        val isToggleChecked: Boolean
        fun onToggle(isOn: Boolean): Boolean
    }

    private val countries = listingService.listCountries()
    /**
     * Local set built from the service at construction and kept in step with it by onItemChecked;
     * it drives both checkbox states and the blocked count.
     */
    private val blockedCountries = blockingService.getPrefixes(InternationalPrefix::class.java).toCollection(mutableSetOf())
    private var enabled = true
        set(value) {
            // Equal values return early so repeated calls don't rebind the list; a real change
            // rebinds all rows so the checkboxes and the count text pick up the new state.
            if (field == value) {
                return
            }
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // Two fixed rows come before the countries, the toggle at 0 and the count row at 1, so 200
        // countries give 202 rows.
        return countries.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> VIEW_TYPE_TOGGLE
            1 -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        // The toggle row has no branch here because its holder sets all its state once in init.
        when (type) {
            VIEW_TYPE_ITEM -> {
                // Skips the two fixed rows, so position 2 maps to countries[0] and position 201 to
                // countries[199].
                val country = countries[position - 2]

                (holder as CountryViewHolder).bindCountry(country)
            }
            VIEW_TYPE_FOOTER -> {
                (holder as FooterViewHolder).let {
                    it.titleView.isEnabled = enabled
                    // Counts come from the local set, so they reflect every change made through
                    // this adapter's checkboxes.
                    it.updateTitle(blockedCountries.count(), countries.count())
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflator = LayoutInflater.from(parent.context)

        return when(viewType) {
            VIEW_TYPE_TOGGLE -> {
                val binding = CheckboxItemBinding.inflate(inflator, parent, false)
                ToggleViewHolder(binding)
            }
            VIEW_TYPE_FOOTER -> {
                val binding = SingleTextBinding.inflate(inflator, parent, false)
                FooterViewHolder(binding)
            }
            else -> {
                val binding = CheckboxItemBinding.inflate(inflator, parent, false)
                CountryViewHolder(binding)
            }
        }
    }

    fun setCountriesEnabled(value: Boolean) {
        enabled = value
    }

    fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return CountryItemDecoration(context)
    }

    companion object {
        private const val VIEW_TYPE_TOGGLE = 1

        private const val VIEW_TYPE_FOOTER = 2

        private const val VIEW_TYPE_ITEM = 3
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ToggleViewHolder(private val binding: CheckboxItemBinding) : BaseViewHolder(binding.root) {
        init {
            with (binding) {
                root.headline = globalConfigProxy.toggleTitle
                root.isChecked = globalConfigProxy.isToggleChecked
                root.checkedChangeListener = object : GenericCheckbox.OnCheckedChangeListener {
                    override fun onCheckedChanged(checkBox: GenericCheckbox, isChecked: Boolean) = onToggleChecked(isChecked)
                }
                // This tag is what CountryItemDecoration checks to draw a divider under the toggle
                // row only.
                root.setTag(R.id.is_list_header, ToggleViewHolder::class.java)
            }
        }

        private fun onToggleChecked(isChecked: Boolean) {
            globalConfigProxy.onToggle(isChecked)
        }
    }

    inner class CountryViewHolder(val binding: CheckboxItemBinding) : BaseViewHolder(binding.root) {
        private var country: CountryCodeRepository.Country? = null
        /**
         * Starts true so that check events fired before the first bind are ignored.
         */
        private var ignoreCheckChanges = true

        init {
            binding.root.checkedChangeListener = object : GenericCheckbox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: GenericCheckbox, isChecked: Boolean) = onItemChecked(isChecked)
            }
        }

        private fun onItemChecked(isChecked: Boolean) {
            // Skips changes made by bindCountry itself; setting isChecked in code would otherwise
            // add or remove the prefix of whatever country a recycled row showed.
            if (ignoreCheckChanges) {
                return
            }

            country?.apply {
                if (isChecked) {
                    blockingService.addPrefix(prefix)
                    blockedCountries.add(prefix)
                }
                else {
                    blockingService.removePrefix(prefix)
                    blockedCountries.remove(prefix)
                }
            }
            // Position 1 is the count row, so rebinding it turns e.g. (3/200) into (4/200) after
            // one more country is checked.
            notifyItemChanged(1)
        }

        private fun withoutCheckChanges(block: () -> Unit) {
            // Suppresses the listener while block runs, then reopens it for user taps.
            ignoreCheckChanges = true
            block()
            ignoreCheckChanges = false
        }

        fun bindCountry(country: CountryCodeRepository.Country) {
            withoutCheckChanges {
                this.country = country
                binding.checkbox.headline = country.name
                binding.checkbox.supportingText = "(${country.code}) ${country.label}"
                binding.checkbox.isChecked = blockedCountries.contains(country.prefix)
                binding.checkbox.isEnabled = enabled
            }
        }
    }

    inner class FooterViewHolder(private val binding: SingleTextBinding) : BaseViewHolder(binding.root) {
        val titleView: TextView = binding.text

        init {
            // Shows the unformatted title until the first bind replaces it through updateTitle.
            titleView.text = globalConfigProxy.title
        }

        // The title has one format slot that takes the blocked/total counts while enabled
        fun updateTitle(blockedCount: Int, totalCount: Int) {
            val title = globalConfigProxy.title
            if (enabled) {
                // For example, 3 blocked out of 200 gives " (3/200)" in the slot; when disabled
                // the slot gets an empty string, so no counts show.
                val counts = String.format(" (%d/%d)", blockedCount, totalCount)
                titleView.text = String.format(title, counts)
            }
            else {
                titleView.text = String.format(title, "")
            }
        }
    }
}
