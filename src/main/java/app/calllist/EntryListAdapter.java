/*
 * Feeds a RecyclerView with call-list entries, drawing advertisement pseudo-entries as a tappable
 * banner that opens SubscribeActivity and every other entry as a row bound through
 * EntryListItemRelativeLayout. setBulkSelectionMode switches on a bulk selection mode in which row
 * and deny-button taps add or remove entries in selectedEntries, and each row state change reports
 * the set's size to the SelectionListener. Outside that mode a row tap goes to the
 * OnEntryClickListener and the deny button places a call, or for blocked entries under
 * MainActivity hands off to DenyRemoveClickListener. A long press records the pressed entry for
 * getContextMenuEntry and builds a context menu.
 */
package app.calllist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;

import app.callscreen.DenyRemoveClickListener;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.MainActivity;
import jp.renvinor.app.phone.activity2.SubscribeActivity;
import jp.renvinor.app.phone.model.BlockedEntry;
import jp.renvinor.app.phone.model.CallLogEntry;
import jp.renvinor.app.phone.model.IEntryDisplay;
import jp.renvinor.app.phone.model.RenvinorAdvertisePsuedoEntry;
import jp.renvinor.app.phone.view.EntryListItemRelativeLayout;

/**
 * エントリリストの Adapter
 */
public class EntryListAdapter extends RecyclerView.Adapter {

    // 一括選択モードかどうか
    private boolean bulkSelectionMode = false;

    LayoutInflater inflater;

    /**
     * Read by position in getItemViewType and onBindViewHolder; setEntries swaps in the caller's
     * list as is, and removeEntry and removeEntries change it in place, none of them calling a
     * notify method, so the RecyclerView learns of changes only through the caller.
     */
    List entries;

    /**
     * Never filled here; it is handed to every row's bind call and exposed by getEntryMap, so
     * whatever the caller stores in it is shared by all rows.
     */
    final Map entryMap = new HashMap();

    /**
     * Set by EntryViewHolder.onCreateContextMenu on each long press, even in bulk mode, so it
     * always holds the last long-pressed row's entry, or null before the first.
     */
    IEntryDisplay contextMenuEntry;

    OnEntryClickListener clickListener;
    private final SelectionListener selectionListener;

    /**
     * Resolved once from the theme and applied to each new row view; the setSelectedState call
     * made on every bind then paints over it with a plain color.
     */
    private final int backgroundResId;

    Context context;

    /**
     * Membership uses the entries' own equals and hashCode; only CallLogEntry instances are ever
     * added, getSelectedEntries returns this same set, and switching bulk mode off leaves it as it
     * is.
     */
    private Set selectedEntries;

    public EntryListAdapter(Context context, OnEntryClickListener listener, SelectionListener selectionListener)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        entries = new ArrayList();
        // テーマから行の背景を取得
        TypedValue outValue = new TypedValue();
        // Passing true resolves references, so resourceId holds the final resource; if the theme
        // lacks the attribute it stays 0, and setBackgroundResource(0) leaves the row with no
        // background.
        context.getTheme().resolveAttribute(R.attr.rowBackground, outValue, true);
        backgroundResId = outValue.resourceId;
        this.clickListener = listener;
        this.selectionListener = selectionListener;

        this.selectedEntries = new HashSet();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows get their click handler here rather than on bind, because onBindViewHolder
        // returns at once for AdvertViewHolder.
        if (viewType == AdvertViewHolder.TYPE) {
            View view = this.inflater.inflate(R.layout.item_president_list, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EntryListAdapter.this.context, SubscribeActivity.class);
                    EntryListAdapter.this.context.startActivity(intent);
                }
            });
            return new AdvertViewHolder(view);
        }
        final View view = this.inflater.inflate(R.layout.row_entry, parent, false);
        view.setBackgroundResource(backgroundResId);

        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdvertViewHolder)
        {
            return;
        }
        final EntryViewHolder entryHolder = (EntryViewHolder)holder;
        // The cast assumes each element implements IEntryDisplay, as getItemViewType does too.
        final IEntryDisplay entry = (IEntryDisplay) entries.get(position);
        entryHolder.entryLayout.bind(entry, entryMap);
        entryHolder.entryLayout.setBulkSelectionMode(bulkSelectionMode);

        // Only position 0 hides the top indicator; both branches set visibility because a recycled
        // holder keeps whatever an earlier position left.
        if (position == 0) {
            entryHolder.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            entryHolder.indicatorView.setVisibility(View.VISIBLE);
        }

        // The selected look is set on every bind so a recycled holder drops a previous entry's
        // highlight; each call also fires the selection-count callback.
        if (bulkSelectionMode)
        {
            if (selectedEntries.contains(entry))
            {
                entryHolder.setSelectedState(true);
            }
            else
            {
                entryHolder.setSelectedState(false);
            }

        }
        else
        {
            entryHolder.setSelectedState(false);
        }

        // Row のクリック設定
        entryHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bulk mode toggles membership and the row's look, only for call-log entries as
                // the deny button does; otherwise the click goes to clickListener.
                if (bulkSelectionMode)
                {
                    if (selectedEntries.contains(entry))
                    {
                        selectedEntries.remove(entry);
                        entryHolder.setSelectedState(false);
                    }
                    else if (entry instanceof CallLogEntry)
                    {
                        selectedEntries.add((CallLogEntry) entry);
                        entryHolder.setSelectedState(true);
                    }
                }
                else
                {
                    clickListener.onEntryClick(view, entry);
                }
            }
        });


        // Kept on the holder so onCreateContextMenu, which runs later on a long press, knows the
        // pressed row's entry.
        entryHolder.entry = entry;
        entryHolder.rowView.setOnCreateContextMenuListener(entryHolder);

        // Blocked entries under a MainActivity get DenyRemoveClickListener and return early, so
        // the generic deny handler below, with its bulk-mode toggle, is not attached to them;
        // under any other context they fall through to it.
        if ((entry instanceof BlockedEntry))
        {
            if (context instanceof MainActivity)
            {
                final DenyRemoveClickListener onClickListener =
                        new DenyRemoveClickListener(
                                (MainActivity) context,
                                entry.getAddress(),
                                new Handler());
                entryHolder.entryLayout.findViewById(R.id.deny_button).setOnClickListener(onClickListener);
                return;
            }
        }
        // With bulk mode off this calls the entry's address through ACTION_CALL, doing nothing for
        // an empty address; in bulk mode it toggles CallLogEntry rows like a row tap and ignores
        // other types.
        entryHolder.rowView.findViewById(R.id.deny_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ( ! bulkSelectionMode) {
                    if (!TextUtils.isEmpty(entry.getAddress())) {
                        // 発信
                        Intent callIntent = new Intent(Intent.ACTION_CALL, RenvinorApplication.UrlFactory.telUri(entry.getAddress()));
                        EntryListAdapter.this.context.startActivity(callIntent);
                    }
                }
                else
                {
                    if (entry instanceof CallLogEntry)
                    {
                        if (selectedEntries.contains(entry))
                        {
                            selectedEntries.remove(entry);
                            entryHolder.setSelectedState(false);
                        }
                        else
                        {
                            selectedEntries.add((CallLogEntry) entry);
                            entryHolder.setSelectedState(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        IEntryDisplay entry = (IEntryDisplay) entries.get(position);
        // Ad pseudo-entries get AdvertViewHolder.TYPE (1001) and the rest the superclass default
        // 0, so only these two view types reach onCreateViewHolder.
        if (entry instanceof RenvinorAdvertisePsuedoEntry) {
            return AdvertViewHolder.TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * notifyDataSetChanged rebinds every visible row so each picks up the new mode and selection
     * look.
     */
    public void setBulkSelectionMode(boolean selectionMode) {
        bulkSelectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public Set getSelectedEntries()
    {
        return selectedEntries;
    }

    public Map getEntryMap() {
        return entryMap;
    }

    public IEntryDisplay getContextMenuEntry()
    {
        return contextMenuEntry;
    }

    public void removeEntries(Set targets) {
        // Drops every list element equal to any target.
        entries.removeAll(targets);
    }

    public void removeEntry(CallLogEntry entry)
    {
        // Removes only the first element equal to entry.
        entries.remove(entry);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {

        /**
         * Differs from the default type 0 of ordinary rows, which is how onCreateViewHolder tells
         * the two apart.
         */
        public static final int TYPE = 1001;

        AdvertViewHolder(View view) {
            super(view);
        }

    }

    class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        EntryListItemRelativeLayout entryLayout;

        IEntryDisplay entry;

        View rowView;

        View indicatorView;

        EntryViewHolder(View view) {
            super(view);
            this.rowView = view;
            entryLayout = view.findViewById(R.id.entryItem);
            indicatorView = view.findViewById(R.id.topIndicator);
            entryLayout.setShowFirstTagOnly(true);
        }

        /**
         * Callers change selectedEntries before calling, so the count sent to selectionListener
         * already includes this row's change.
         */
        public void setSelectedState(boolean selected) {
            if( selected )
            {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.bulk_selected_tint_color));
                ((ImageView)entryLayout.findViewById(R.id.deny_button)).setImageResource(R.drawable.toggle_option_on);
            }
            else
            {
                rowView.setBackgroundColor(Color.TRANSPARENT);
                ((ImageView)entryLayout.findViewById(R.id.deny_button)).setImageResource(R.drawable.toggle_option_off);
            }
            selectionListener.onSelectionCountChanged(selectedEntries.size());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Recorded before the bulk-mode check, so getContextMenuEntry follows long presses
            // even when the menu is left empty.
            contextMenuEntry = this.entry;
            if (bulkSelectionMode) return;   // 選択モードの時は ContextMenu を表示しない。
            // Group 2 marks blocked entries and group 1 all others; item 5 is added for every
            // entry, so a call-log entry with an empty address gets items 4, 8 and 5, and a
            // blocked one gets 7 and 5.
            int groupId = 1;

            if (entry instanceof BlockedEntry)
            {
                groupId = 2;
            }

            if (! (entry instanceof BlockedEntry)) {
                // 番号がある場合に追加
                if (!TextUtils.isEmpty(entry.getAddress())) {
                    menu.add(groupId, 1, 0, R.string.menuCallEntry);                    // @string/menuCallEntry
                    menu.add(groupId, 2, 0, R.string.menuAddressDetail);                // @string/menuAddressDetail
                    menu.add(groupId, 6, 0, R.string.menuSendMail);                     // @string/menuSendMail
                }

                if (entry instanceof CallLogEntry) {
                    menu.add(groupId, 4, 0, R.string.menuAddContact);                   // @string/menuAddContact
                    menu.add(groupId, 8, 0, R.string.menuAddOmitPrefixList);            // @string/menuAddOmitPrefixList
                }
            }
            else
            {
                menu.add(groupId, 7, 0, R.string.menulAddOmitAddressPrefix);
            }

            menu.add(groupId, 5, 0, R.string.menuCopyNumber); // 電話番号のコピー。
        }

    }

    /**
     * リストクリック時のリスナー
     */
    public interface OnEntryClickListener {
        public void onEntryClick(View view, IEntryDisplay entry);
    }

    public interface SelectionListener {
        /**
         * Called from every setSelectedState, including those made while binding, so the same
         * count can arrive many times in a row.
         */
        public void onSelectionCountChanged(int selectionCount);
    }
}
