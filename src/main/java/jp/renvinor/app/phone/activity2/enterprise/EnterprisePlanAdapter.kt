/*
 * Shows subscription plans in a RecyclerView, with optional rows around them: a cancellation row
 * first when cancel options exist, then a header with the credential's phone number when a
 * credential is set, one row per plan, and a closing footer. The adapter is itself the plan list
 * through delegation. ViewTypes keeps a parallel list of row kinds that maps adapter positions to
 * view types and plan indexes. Clicks in any row are forwarded to the Listener. Only addAll and
 * setCancelOptions rebuild the row kinds, so setCredential must be called before them for the
 * header row to appear.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.SkuDetails2
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import plan.PlanRecord

/**
 * Both constructor arguments are optional, and with a null listener every click is ignored. Only
 * addAll is overridden, so add, remove or clear change the backing list without rebuilding the row
 * kinds.
 */
class EnterprisePlanAdapter(
    private var listener: Listener? = null,
    private val list: MutableList<SkuDetails2> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MutableList<SkuDetails2> by list {

    /**
     * Each private click handler below calls exactly one of these methods.
     */
    interface Listener {
        fun showSubscriptionProducts(cancellableSkus: List<PlanRecord>)
        fun onPlanSelected(plan: SkuDetails2)
        fun openWebHelp(plan: SkuDetails2)
        fun openCredentialPage()
        fun openSubscriptionsPage()
        fun openTermsAndConditions()
        fun openPrivacyNotice()
        fun openSubscriptionPolicy()
    }

    /**
     * Holds one plan row. The three buttons are public so the adapter can attach click handlers
     * for the plan bound at that moment.
     */
    class PlanViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val statusText: TextView = itemView.findViewById(R.id.statusText)
        private val descriptionText: TextView = itemView.findViewById(R.id.descriptionText)
        private val unavailableView: TextView = itemView.findViewById(R.id.unavailableView)
        private val priceLayout: LinearLayout = itemView.findViewById(R.id.priceLayout)
        private val activeLayout: LinearLayout = itemView.findViewById(R.id.activeLayout)
        val firstButton: TextView = itemView.findViewById(R.id.firstButton)
        val secondButton: TextView = itemView.findViewById(R.id.secondButton)
        val thirdButton: TextView = itemView.findViewById(R.id.primaryButton)

        /**
         * Hides both the price and active layouts and shows the unavailable notice. It must run
         * after bind, because bind hides this notice again.
         */
        fun showUnavailable() {
            activeLayout.visibility = View.GONE
            priceLayout.visibility = View.GONE
            unavailableView.visibility = View.VISIBLE
        }

        /**
         * An available plan is shown as in use in the accent color, with the active layout visible
         * only when its sku is enabled. Any other plan shows the price layout, and its status
         * shows the monthly displayPrice. Each call hides the unavailable notice, so a recycled
         * row that was marked unavailable is reset.
         */
        fun bind(plan: SkuDetails2) {
            nameText.text = plan.name
            if (plan.available) {
                activeLayout.visibility = if (plan.sku.isEnabled) View.VISIBLE else View.GONE
                priceLayout.visibility = View.GONE
                statusText.text = "(利用中)"
                statusText.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
            } else {
                activeLayout.visibility = View.GONE
                priceLayout.visibility = View.VISIBLE
                statusText.text = "(月額" + plan.displayPrice + ")"
            }
            descriptionText.text = plan.description
            unavailableView.visibility = View.GONE
        }
    }

    /**
     * Holds the kind of each adapter row in display order, so the list index is the adapter
     * position.
     */
    class ViewTypes {
        private val types = mutableListOf<String>()

        /**
         * Maps a row kind to the view type number that onCreateViewHolder switches on: header 2,
         * footer 3, cancellable 4, and anything else (plan items) 1.
         */
        fun getViewType(position: Int): Int {
            return when (types[position]) {
                "header" -> 2
                "footer" -> 3
                "cancellable" -> 4
                else -> 1
            }
        }

        /**
         * Turns an adapter position into a plan index by subtracting one for each leading row.
         * This works because build adds cancellable and header before the items. For example, with
         * both rows present and three plans, the kinds are cancellable, header, item, item, item,
         * footer, so position 2 maps to plan 0 and position 4 to plan 2.
         */
        fun toItemPosition(position: Int): Int {
            var result = position
            if (types.contains("header")) {
                result--
            }
            if (types.contains("cancellable")) {
                result--
            }
            return result
        }

        /**
         * Returns the live list, which build appends to directly.
         */
        fun getTypes(): MutableList<String> {
            return types
        }

        fun size(): Int {
            return types.size
        }

        class Builder {
            private var items: List<SkuDetails2> = emptyList()
            private var hasHeader: Boolean = false
            private var cancelOptions: List<PlanRecord> = emptyList()

            fun setItems(items: List<SkuDetails2>) {
                this.items = items
            }

            fun setHasHeader(hasHeader: Boolean) {
                this.hasHeader = hasHeader
            }

            fun setCancelOptions(cancelOptions: List<PlanRecord>) {
                this.cancelOptions = cancelOptions
            }

            /**
             * The order is fixed: the cancellable row, then the header, then one entry per item,
             * then a footer that is always added. An empty plan list therefore still yields at
             * least the footer row.
             */
            fun build(): ViewTypes {
                val result = ViewTypes()
                if (cancelOptions.isNotEmpty()) {
                    result.getTypes().add("cancellable")
                }
                if (hasHeader) {
                    result.getTypes().add("header")
                }
                for (i in items.indices) {
                    result.getTypes().add("item")
                }
                result.getTypes().add("footer")
                return result
            }
        }
    }

    class HeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val headerText : TextView = itemView.findViewById(R.id.headerText)
        val actionView : View = itemView.findViewById(R.id.actionView)
    }

    class FooterViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val primaryButton : Button = itemView.findViewById(R.id.primaryButton)
        val secondaryView : View = itemView.findViewById(R.id.secondaryView)
        val tertiaryView : View = itemView.findViewById(R.id.tertiaryView)
        val footerView : View = itemView.findViewById(R.id.footerView)
    }

    /**
     * The layout's own text is parsed as HTML once, when the holder is created.
     */
    class CancelViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val button : Button = itemView.findViewById(R.id.primaryButton)
        private val textView : TextView = itemView.findViewById(R.id.textView)

        init {
            textView.text = Html.fromHtml(textView.text.toString())
        }
    }

    /**
     * Stays null until the first rebuild. Until then getItemCount reports 0, so RecyclerView does
     * not ask for view types.
     */
    private var types: ViewTypes? = null
    private var cancelOptions: List<PlanRecord> = emptyList()
    private var credential: EnterprisePlanCredential? = null
    private var hasActivePlan = false

    private fun onDetailsClick(view: View) {
        listener?.openSubscriptionPolicy()
    }

    private fun onCancelOptionsClick(view: View) {
        listener?.showSubscriptionProducts(cancelOptions)
    }

    private fun onItemSelected(item: SkuDetails2, view: View) {
        listener?.onPlanSelected(item)
    }

    private fun onHelpClicked(item: SkuDetails2, view: View) {
        listener?.openWebHelp(item)
    }

    private fun onItemClicked(item: SkuDetails2, view: View) {
        listener?.onPlanSelected(item)
    }

    private fun onPrimaryClicked(view: View) {
        listener?.openCredentialPage()
    }

    private fun onSecondaryClicked(view: View) {
        listener?.openSubscriptionsPage()
    }

    private fun onTertiaryClicked(view: View) {
        listener?.openTermsAndConditions()
    }

    private fun onFooterClicked(view: View) {
        listener?.openPrivacyNotice()
    }

    /**
     * Also rebuilds the rows, which adds or drops the cancellable row and picks up the current
     * credential and plan list.
     */
    fun setCancelOptions(value: List<PlanRecord>) {
        this.cancelOptions = value
        rebuildTypes()
    }

    fun setCredential(credential: EnterprisePlanCredential?) {
        this.credential = credential
    }

    /**
     * The header is decided by whether a credential is set at this moment. toList copies the plans
     * so the builder works from a snapshot.
     */
    private fun rebuildTypes() {
        val builder = ViewTypes.Builder()
        builder.setHasHeader(credential != null)
        builder.setItems(list.toList())
        builder.setCancelOptions(cancelOptions)
        types = builder.build()
    }

    /**
     * Records whether any incoming plan is available, appends the plans, and rebuilds the rows
     * only after the backing list has changed.
     */
    override fun addAll(items: Collection<SkuDetails2>): Boolean {
        hasActivePlan = items.any { it.available }
        return list.addAll(items).also { rebuildTypes() }
    }

    /**
     * The viewType numbers here must match those returned by ViewTypes.getViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> HeaderViewHolder(inflater.inflate(R.layout.enterprise_header_item, parent, false))
            3 -> FooterViewHolder(inflater.inflate(R.layout.enterprise_footer_item, parent, false))
            4 -> CancelViewHolder(inflater.inflate(R.layout.enterprise_cancel_item, parent, false))
            else -> PlanViewHolder(inflater.inflate(R.layout.enterprise_plan_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlanViewHolder) {
            // Skips the leading cancellable and header rows to find the plan for this position.
            val item = get(types!!.toItemPosition(position))
            // thirdButton and secondButton both report a selection; firstButton opens the
            // plan's help.
            holder.thirdButton.setOnClickListener { view -> onItemSelected(item, view) }
            holder.firstButton.setOnClickListener { view -> onHelpClicked(item, view) }
            holder.secondButton.setOnClickListener { view -> onItemClicked(item, view) }
            holder.bind(item)
            // A plan whose sku matches a cancel option is shown as unavailable, overriding the
            // layout bind just set.
            if (cancelOptions.isNotEmpty() && cancelOptions.any { it.sku == item.sku }) {
                holder.showUnavailable()
            }
        } else if (holder is HeaderViewHolder) {
            holder.headerText.text = credential?.phoneNumber
            // The header action opens the credential page, while the footer's primaryButton
            // opens the subscriptions page.
            holder.actionView.setOnClickListener { view -> onPrimaryClicked(view) }
        } else if (holder is FooterViewHolder) {
            holder.primaryButton.setOnClickListener { view -> onSecondaryClicked(view) }
            holder.tertiaryView.setOnClickListener { view -> onTertiaryClicked(view) }
            holder.footerView.setOnClickListener { view -> onFooterClicked(view) }
            holder.secondaryView.setOnClickListener { view -> onDetailsClick(view) }
            // The footer's primary button appears only when at least one plan is available.
            if (list.any { it.available }) {
                holder.primaryButton.visibility = View.VISIBLE
            } else {
                holder.primaryButton.visibility = View.GONE
            }
        } else if (holder is CancelViewHolder) {
            holder.button.setOnClickListener { view -> onCancelOptionsClick(view) }
        }
    }

    override fun getItemCount(): Int {
        return types?.size() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return types!!.getViewType(position)
    }
}
