/*
 * Shows message rows in a RecyclerView: ListAdapter diffs each submitted list with DIFF_CALLBACK,
 * then creates and binds a holder for each visible row. Binding fills the texts, picks an icon
 * from the member count, kind and photo, and sends row clicks to the listener set by
 * setOnItemClickListener. Rows not marked as SMS show a notice icon with an enlarged touch area,
 * and tapping it opens a dialog. Holders are reused, so bind resets every view it changes.
 */
package app.calllist

import M.NoticeExpander
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContactItemBinding2
import app.sms.filter.MessageKind
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import jp.renvinor.app.phone.R

class SmsAdapter(): ListAdapter<SmsMessageItem, SmsAdapter.SmsViewHolder>(DIFF_CALLBACK) {

    inner class SmsViewHolder(binding: ContactItemBinding2) : RecyclerView.ViewHolder(binding.root) {
        private val senderView = binding.itemSender
        private val numberView = binding.itemNumber
        private val bodyView = binding.content
        private val dateView = binding.itemDate
        private val iconView = binding.imageIcon

        private val noticeGroup = binding.noticeGroup
        private val noticeIconView = binding.itemNoticeIcon


        private val noticeHelper = NoticeExpander(itemView)
        private var noticeShown = false

        fun bind(item: SmsMessageItem) {
            senderView.text = item.name
            numberView.text = item.normalizedAddress
            bodyView.text = item.body
            dateView.text = item.formattedDate

            // A thread with more than one member address always gets the group illustration and
            // never loads a photo, so kind and photoUri only matter for one-to-one threads.
            if(item.memberAddresses.size > 1) {
                iconView.setImageResource(R.drawable.ic_contact_group_illust_64)
            } else {
                when (item.kind) {
                    MessageKind.GENERAL -> iconView.setImageResource(R.drawable.ic_contact_illust_64)
                    MessageKind.NONE -> iconView.setImageResource(R.drawable.ic_contact_unknown_illust_64)
                    MessageKind.SPAM -> iconView.setImageResource(R.drawable.ic_contact_spam_illust_64)
                }

                // The kind icon shows until Picasso delivers the photo, and both the placeholder
                // and the error image use the general illustration.
                item.photoUri?.let {
                    Picasso.with(iconView.context).load(it).placeholder(R.drawable.ic_contact_illust_64)
                        .error(R.drawable.ic_contact_illust_64).into(iconView as Target)
                }
            }

            // This is set again on every bind, so a click reports the item shown now.
            // setOnItemClickListener must be called before any row is clicked, or reading the
            // lateinit listener throws.
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }

            // Recycled holders may come from a non-SMS item, so SMS items hide the notice and drop
            // its click listener and the touch delegate that extended the icon over the row.
            if(item.isSms) {
                noticeGroup.visibility = View.GONE
                noticeIconView.setOnClickListener(null)
                (noticeIconView.parent as View).touchDelegate = null
            } else {
                noticeGroup.visibility = View.VISIBLE
                // The two posts defer measuring to later turns of the message queue, so the hit
                // rect is read after this bind has returned rather than from the bounds of a fresh
                // or recycled view.
                noticeIconView.post {
                    val parent = noticeIconView.parent as View
                    parent.post {
                        // Skipped when the holder was rebound to an SMS item before this ran.
                        if (noticeGroup.visibility != View.VISIBLE) return@post
                        // Enlarge the icon's touch area and extend it over the message text
                        val touchableArea = Rect()
                        noticeIconView.getHitRect(touchableArea)
                        // A negative inset grows the rect by 18dp on every side. At density 3 that
                        // is -54 px, so a 72x72 hit rect becomes 180x180.
                        var inset = -(18 * noticeIconView.resources.displayMetrics.density).toInt()
                        touchableArea.inset(inset, inset)

                        val rect = Rect()
                        bodyView.paint.getTextBounds(bodyView.text.toString(), 0, bodyView.text.length, rect)
                        // Widens the area to the right by the body text's width measured as one
                        // line, so taps over the text reach the icon.
                        touchableArea.right += rect.width()

                        // getHitRect returns the rect in the parent's coordinates, which is the
                        // space a TouchDelegate on that parent uses.
                        parent.touchDelegate = TouchDelegate(touchableArea, noticeIconView)
                    }
                }
                noticeIconView.setOnClickListener {
                    System.out.println("NoticeIcon Clicked")

                    AlertDialog.Builder(bodyView.context)
                        .setTitle("メッセージが表示されない理由")
                        .setMessage("SMSではないメッセージです。電話帳ナビアプリはSMSのみサポートしているため迷惑メッセージの判定を行うことができませんでした。")
                        .setPositiveButton("OK") { _, _ -> }
                        .show()
                }
            }
            // Runs for both kinds of item, so every bind leaves noticeShown false and the notice
            // hidden, whatever state the recycled holder had.
            setNoticeVisible(false)
        }

        fun setNoticeVisible(isVisible: Boolean) {
            noticeShown = isVisible

            if(isVisible) {
                noticeHelper.show(2)
            } else {
                noticeHelper.hide()
            }

        }
    }

    private lateinit var listener: OnItemClickListener

    override fun onBindViewHolder(holder: SmsViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsViewHolder {
        val binding = ContactItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return SmsViewHolder(binding)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    companion object {
        private val DIFF_CALLBACK = object: DiffUtil.ItemCallback<SmsMessageItem>() {

            // A matching id marks the same row, so DiffUtil moves or updates it instead of
            // removing it and inserting a new one.
            override fun areItemsTheSame(
                oldItem: SmsMessageItem,
                newItem: SmsMessageItem
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: SmsMessageItem,
                newItem: SmsMessageItem
            ): Boolean {
                // Data-class equality compares every constructor property, and the row is rebound
                // only when one of them differs.
                return oldItem == newItem
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: SmsMessageItem)
    }
}
