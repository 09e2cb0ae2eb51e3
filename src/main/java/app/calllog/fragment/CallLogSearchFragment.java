/*
 * Shows a page-by-page list of call-log entries, filtered by call type and read newest first. It
 * hides calls found in the deletion log, then adds names and attributes from a local lookup and a
 * remote directory search. loadEntries starts an EntryListLoadTask for mode 31 and a
 * CallLogSearchTask for every other mode. A CallLogSearchTask appends its page to entries and
 * hands the list to the adapter through applyEntries. searchTask and loadTask mark work in flight;
 * onPause cancels both and sets requireUpdate, so onResume reloads. beforeTime and latestCallTime
 * hold the paging bound and the newest call seen, and non-paid users get a trailing placeholder
 * entry instead of endless scrolling.
 */
package app.calllog.fragment;

import app.core.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.MainActivity;
import jp.renvinor.app.phone.activity2.SubscribeActivity;
import jp.renvinor.app.phone.model.CallLogEntry;
import jp.renvinor.app.phone.model.IEntry;
import jp.renvinor.app.phone.model.IEntryDisplay;
import jp.renvinor.app.phone.model.IEntryUpdatable;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.model.RenvinorAdvertisePsuedoEntry;

import app.model.ErrorReport;
import app.blocking.CallDeletionLogRepository;
import app.call.decline.DirectoryLookupTask;
import app.call.decline.DirectorySearchTask;
import app.permissions.DeviceCompat;
import loader.AttributeLoader;
import app.loader.EntryListLoadTask;
import app.widget.EndlessScrollListener;

public class CallLogSearchFragment extends CallLogListFragment {
    private static final String logTag = "g";
    /**
     * Page size: the number of entries each call-log query tries to collect. The "item_size"
     * fragment argument overrides it in onCreate.
     */
    private int itemSize = 30;
    private DirectoryLookupTask searchHelper = null;
    private EndlessScrollListener scrollListener;
    private int pendingCount = 0;
    /**
     * Holds the enrichment task (attribute or directory search) while it runs, so onPause can
     * cancel it.
     */
    private AsyncTask loadTask = null;
    /**
     * Holds the list-loading task while it runs. The scroll listener starts no new page while this
     * is non-null.
     */
    private AsyncTask searchTask = null;
    /**
     * All pages loaded so far in the current display mode. updateDisplayType replaces it with a
     * new list, and for non-paid users it ends with a placeholder entry.
     */
    private List entries;
    /**
     * Starts true, so the first onResume loads the list even though no earlier load was cancelled.
     */
    private boolean requireUpdate = true;
    private boolean pendingApply = false;
    private int displayMode;
    private boolean bulkRemove;
    private CallDeletionLogRepository callLogCache;
    /**
     * Exclusive upper bound on call dates for the next page, lowered to the oldest date read. For
     * example, after a page whose oldest call is at 5000, the next query asks for date < 5000.
     */
    private long beforeTime = Long.MAX_VALUE;
    /**
     * Newest call date seen so far. It starts at -1 so that any real call date is newer.
     */
    private long latestCallTime = -1;

    private static final int ERROR_STATE_NONE = 0;
    private static final int ERROR_STATE_SEARCH = 1;
    private static final int ERROR_STATE_CALLLOG = 2;

    /**
     * Any value above ERROR_STATE_NONE makes showEmptyState show the network-failure hint with a
     * retry prompt.
     */
    private int errorState = ERROR_STATE_NONE;

    /**
     * Listener handed to the directory search started in handleResults. It attaches each found
     * directory entry to the CallLogEntry in entries with the same address, then reapplies the
     * list. Entries of other types are skipped.
     */
    private DirectorySearchTask.DirectorySearchListener uiUpdater = new DirectorySearchTask.DirectorySearchListener() {
        @Override
        public void onSearchComplete(Context context, Map map) {
            for (IEntryDisplay entry : (List<IEntryDisplay>) entries) {
                if (!(entry instanceof CallLogEntry))
                    continue;
                CallLogEntry e = (CallLogEntry) entry;
                String k = e.getAddress();
                if (map.containsKey(k))
                    e.attachEntry((PhoneDirectoryEntry) map.get(k));
            }
            Logger.verbose("MultiPhoneEntrySearcher.UIUpdater", "updating entries");
            applyEntries();

        }

    };
    private boolean checkPremium() {
        return isPaidUser();
    }

    /**
     * Detects calls logged while the fragment was paused. It reads only the newest call date and
     * sets requireUpdate if that date is later than latestCallTime. For example, latestCallTime
     * 1000 and a newest row at 1500 force a reload. It returns early when requireUpdate is already
     * set, because a reload is already due.
     */
    private void checkCallLogOnResume() {
        // display mode 31 is not backed by the call log query
        if (displayMode == 31) {
            return;
        }
        Logger.info(logTag, "checkCallLogOnResumes()");
        if (requireUpdate) {
            return;
        }

        Cursor cursor;

        // The row limit is given as a "limit" URI query parameter. The other branch puts it in the
        // sort-order clause instead. Only the date column is requested, sorted newest first.
        if (supportsLimitQuery()) {
            cursor = getContext().getContentResolver().query(Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build(), new String[] { CallLog.Calls.DATE }, null, null, CallLog.Calls.DATE+" DESC");
        } else {
            cursor = getContext().getContentResolver().query(Calls.CONTENT_URI, new String[]{CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE + " DESC LIMIT 1");
        }
        cursor.move(-1);
        int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
        while (cursor.moveToNext()) {
            long ts = cursor.getLong(dateIndex);
            Logger.verbose(logTag, "checkCallLogOnResumes:" + ts + ">" + latestCallTime);

            // One row is enough: if the newest call is later than the last one loaded, the whole
            // list is reloaded.
            if (ts > latestCallTime) {
                Logger.verbose(logTag, "checkCallLogOnResumes: MARK requireUpdate=true");
                requireUpdate = true;
                break;
            }
        }

        cursor.close();
    }

    /**
     * Always true, so both queries in this class take the URI-parameter branch.
     */
    private boolean supportsLimitQuery() {
        return true;
    }

    /**
     * For modes 0 to 3, paid users get a new endless-scroll listener that loads the next page. Any
     * earlier listener is removed first, so repeated calls from onCreateView and onResume do not
     * stack listeners. Non-paid users have the listener removed, so only the first page loads.
     * Other modes are left as they are.
     */
    private void updateScrollListener() {

        switch (displayMode) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (checkPremium()) {
                    if (scrollListener != null)
                        recyclerView.removeOnScrollListener(scrollListener);
                    // The listener is built with the recycler's LinearLayoutManager and the value
                    // 15; the cast requires that layout manager type.
                    scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager(), 15) {
                        @Override
                        protected void onLoadMore() {
                            Logger.verbose("RecyclerScrollListener", "Load MORE!!!");
                            // Only one page load runs at a time. The new task uses the current
                            // beforeTime, so it continues below the oldest call already shown.
                            if (searchTask == null) {
                                searchTask = new CallLogSearchTask(displayMode, itemSize, beforeTime).execute(new Void[0]);
                                if (progressBar != null)
                                    progressBar.setVisibility(View.VISIBLE);
                            } else {
                                Logger.verbose("RecyclerScrollListener", "waiting for other task finish.");
                            }
                        }
                    };
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    if (scrollListener != null) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        scrollListener = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, offset is passed as the task's limit, the number of entries to collect.
     * updateDisplayType passes itemSize. Mode 31 loads its whole list through EntryListLoadTask
     * and writes it straight to the adapter, leaving entries untouched. Every other mode queries
     * the call log in the background.
     */
    private void loadEntries(int offset) {
        if (displayMode == 31) {
            searchTask = new EntryListLoadTask(this, getContext()) {
                protected void onEntriesLoaded(List results) {
                    searchTask = null;
                    // A null list means the load failed. The error state makes showEmptyState show
                    // the retry hint instead of the "no log" text.
                    if (results == null) {
                        errorState = ERROR_STATE_CALLLOG;
                        RenvinorApplication.logAnalyticsEvent(new ErrorReport.LoadCallLogCrash(null));
                        showEmptyState();
                        return;
                    }
                    errorState = ERROR_STATE_NONE;
                    // Runs the base task's own post-execute handling. Because this goes through
                    // super, the override below, which calls back into this method, is not entered
                    // again.
                    super.onPostExecute(results);
                    adapter.setEntries(results);
                    adapter.notifyDataSetChanged();

                    if (results.size() > 0) {
                        showRecyclerView();
                    } else {
                        showEmptyState();
                    }
                    String apiUrl = RenvinorApplication.UrlFactory.apiUrl("/entry/multi");
                    // Addresses are gathered into a set, so a number that appears in several
                    // entries is looked up only once.
                    HashSet addresses = new HashSet();
                    for (IEntryDisplay entry : (List<IEntryDisplay>) results) {
                        addresses.add(entry.getAddress());
                    }
                    // STEP 1: Local attribute lookup.
                    AttributeLoader loader = new AttributeLoader(getContext(), addresses) {
                        @Override
                        protected void onLoaded(Map map) {
                            loadTask = null;
                            adapter.getEntryMap().putAll(map);
                            adapter.notifyDataSetChanged();
                            // STEP 2: Bulk search missing entries.
                            HashSet searchEntries = new HashSet();
                            Logger.verbose(logTag, "PRE_FLIGHT_CHECK");
                            for (IEntryDisplay entry : (List<IEntryDisplay>) results) {
                                // Only updatable entries can take a display name or an attached
                                // directory entry, so other entries are left out of both lookups.
                                if (!(entry instanceof IEntryUpdatable)) {
                                    continue;
                                }
                                // A local match gives the entry its name at once and keeps it out
                                // of the remote search. Only the entries without a match go into
                                // searchEntries.
                                if (map.containsKey(entry.getAddress())) {
                                    Logger.verbose(logTag, "PRE_FLIGHT: FINE " + entry.getAddress() + " is removed from search query.");
                                    ((IEntryUpdatable) entry).setDisplayName(((AttributeLoader.LookupResult) map.get(entry.getAddress())).displayName);
                                } else {
                                    Logger.verbose(logTag, "PRE_FLIGHT: WAIT " + entry.getAddress() + " is to be searched.");
                                    searchEntries.add((IEntryUpdatable) entry);
                                }
                            }
                            // STEP 3: Update screen with searhed results.
                            loadTask = new DirectorySearchTask(getContext(), apiUrl) {
                                @Override
                                protected void onSearchFinished(Map map) {
                                    loadTask = null;
                                    Logger.verbose(logTag, "POST_FLIGHT");
                                    for (IEntry ee : (List<IEntryDisplay>) results) {
                                        Logger.verbose(logTag, "POST_FLIGHT: ITEM " + ee.getAddress() + "/" + ee.getName());
                                        String k = ee.getAddress();
                                        if (map.containsKey(k)) {
                                            PhoneDirectoryEntry pde = (PhoneDirectoryEntry) map.get(k);
                                            Logger.verbose(logTag, "POST_FLIGHT: ATTACHE " + pde.getAddress() + "/" + pde.getDisplayName());
                                            ((IEntryUpdatable) ee).attachEntry(pde);
                                        }
                                    }
                                    Logger.verbose(logTag, "POST_FLIGHT: UPDATE_VIEW");
                                    adapter.notifyDataSetChanged();
                                }

                                // Forwards the task's result to onSearchFinished, so result
                                // handling stays in one method.
                                @Override
                                protected void onPostExecute(Object results) {
                                    onSearchFinished((Map) results);
                                }
                            }.execute(new Set[]{searchEntries});
                        }

                        @Override
                        protected void onPostExecute(Map results) {
                            onLoaded(results);
                        }
                    };
                    // The chain runs as nested callbacks: list load, then local attributes, then
                    // remote search. Each step starts only when the one before it has finished.
                    loader.execute(new Void[0]);
                }

                @Override
                protected void onPostExecute(Object results) {
                    onEntriesLoaded((List) results);
                }
            }.execute(new String[0]);
        } else {
            searchTask = new CallLogSearchTask(displayMode, offset, beforeTime).execute(new Void[0]);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Publishes entries to the adapter, then lets notifyAdapterChanged choose between the list and
     * the empty state.
     */
    private void applyEntries() {
        // The adapter may not exist yet. The list is kept in entries and applied by onResume through
        // pendingApply.
        if (adapter == null) {
            pendingApply = true;
            return;
        }

        adapter.setEntries(entries);
        notifyAdapterChanged();
    }

    /**
     * Background call-log query for one page. The constructor captures type, limit and the date
     * bound; queryCallLog runs on a worker thread and handleResults runs on the main thread.
     */
    class CallLogSearchTask extends AsyncTask {

        private final int type;
        private final int limit;
        private final long beforeTime;
        private Exception lastError = null;

        CallLogSearchTask(int type, int limit, long beforeTime) {
            this.type = type;
            this.limit = limit;
            this.beforeTime = beforeTime;
        }

        /**
         * Gathers up to limit entries that are not in the deletion log, in several passes if
         * needed. Each pass queries rows of the chosen type (0 means any type) with date below the
         * current bound, newest first, capped at limit rows. Every row read lowers the fragment's
         * beforeTime. If a pass reads no rows, the bound stays the same and the loop stops.
         * Example: limit 30 and 5 deleted calls in the first 30 rows give 25 entries; a second
         * pass below the oldest of those rows supplies the last 5.
         */
        protected List queryCallLog(Void ... nothing) {
            List entryDisplays;
            try {
                Logger.verbose("CallLogSearchTask", "CallLogSearchTask.doInBackground(String... params)");
                Logger.verbose("CallLogSearchTask", "Search: type=" + type + ", limit=" + limit + ", beforeTime=" + beforeTime);
                entryDisplays = new ArrayList();
                long initialBeforeTime = beforeTime;
                // Resets the shared bound to this task's start, so the min() below can only move
                // it down from here. This writes the fragment's field from the worker thread.
                CallLogSearchFragment.this.beforeTime = initialBeforeTime;
                while (entryDisplays.size() < limit) {
                    String[] args = { Calls.CACHED_NAME, Calls.TYPE, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.NUMBER_PRESENTATION };
                    String selection = "";
                    List selectionArgs = new ArrayList();
                    // With type 0 there is no type filter. The date condition alone still applies,
                    // because the bound is always positive.
                    if (type != 0) {
                        selection += String.format("%s = ?", Calls.TYPE);
                        selectionArgs.add(Integer.toString(type));
                    }
                    if (initialBeforeTime > 0) {
                        if (selection.length() > 0) {
                            selection += " AND ";
                        }
                        selection += String.format("%s < ?", "date");
                        selectionArgs.add(Long.toString(initialBeforeTime));
                    }
                    // A detached fragment has no context, so the entries collected so far are
                    // returned.
                    if (getContext() != null) {
                        Cursor cReq;
                        if (supportsLimitQuery())
                            cReq = getContext().getContentResolver().query(Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build(),
                                    args, selection, (String[]) selectionArgs.toArray(new String[]{}), Calls.DATE + " DESC");
                        else cReq = getContext().getContentResolver().query(Calls.CONTENT_URI,
                                args, selection, (String[]) selectionArgs.toArray(new String[]{}), Calls.DATE + " DESC LIMIT " + limit);
                        cReq.move(-1);
                        int numberIndex = cReq.getColumnIndex(Calls.NUMBER);
                        int nameIndex = cReq.getColumnIndex(Calls.CACHED_NAME);
                        int typeIndex = cReq.getColumnIndex(Calls.TYPE);
                        int dateIndex = cReq.getColumnIndex(Calls.DATE);
                        int durationIndex = cReq.getColumnIndex(Calls.DURATION);
                        int presentationIndex = cReq.getColumnIndex(Calls.NUMBER_PRESENTATION);
                        while (true) {
                            // The size is checked before the row's date is read, so rows left
                            // unread do not lower beforeTime. The next page then starts with them.
                            if (!cReq.moveToNext() || entryDisplays.size() >= limit) break;
                            long date = cReq.getLong(dateIndex);
                            // The date is recorded before the deletion-log check, so skipped rows
                            // still move the paging bound past themselves.
                            CallLogSearchFragment.this.beforeTime = Math.min(CallLogSearchFragment.this.beforeTime, date);
                            latestCallTime = Math.max(latestCallTime, date);
                            CallLogEntry entry = new CallLogEntry(
                                    cReq.getString(numberIndex),
                                    cReq.getString(nameIndex),
                                    cReq.getInt(typeIndex),
                                    new Date(date),
                                    cReq.getInt(durationIndex),
                                    CallLogEntry.CallSource.NO_SOURCE,
                                    cReq.getInt(presentationIndex));
                            // Calls recorded in the deletion log under the same address and time
                            // are left out of the page.
                            if (callLogCache.findDetail(entry.getAddress(), entry.getLastCallDate().getTime()) != null) continue;
                            entryDisplays.add(entry);
                        }
                        cReq.close();
                    } else {
                        return entryDisplays;
                    }

                    // An unchanged bound means the last pass read no rows, so no older calls are
                    // left to fill the page.
                    if (initialBeforeTime == CallLogSearchFragment.this.beforeTime) {
                        break;
                    }

                    initialBeforeTime = CallLogSearchFragment.this.beforeTime;
                }
            } catch (Exception ex) {
                lastError = ex;
                entryDisplays = null;
                RenvinorApplication.logAnalyticsEvent(new ErrorReport.LoadCallLogCrash(ex));
            }
            return entryDisplays;
        }

        /**
         * On error, the existing list is shown again unchanged; the results are null at that point
         * and are not touched. On success it first drops the trailing placeholder and appends the
         * new page. The placeholder goes back at the end for non-paid users, and the list is
         * published. Then the numbers shown by the caller are split: named ones get only an
         * attribute lookup, unnamed ones get a local lookup and then a remote search. Withheld
         * numbers get neither.
         */
        protected void handleResults(List iEntryDisplays) {
            if (lastError != null) {
                errorState = ERROR_STATE_SEARCH;
                searchTask = null;
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                applyEntries();
                return;
            } else {
                searchTask = null;
                errorState = ERROR_STATE_NONE;

                // remove ad sign if has.
                Logger.verbose("CallLogSearchTask", "CallLogSearchTask.onPostExecute(List<CallLogEntry> iEntryDisplays: " + iEntryDisplays.size() + ")");
                // Drops a placeholder sitting at index limit, which is where the first page leaves
                // it. For example, 30 entries plus the placeholder make a list of 31 items, and
                // index 30 is removed.
                if (entries.size() == limit + 1 && entries.get(limit) instanceof RenvinorAdvertisePsuedoEntry) {
                    entries.remove(limit);
                    Logger.verbose("CallLogSearchTask", "removing RenvinorAdvertisePsuedoEntry");
                }
                // remove ad sign if has.
                if (!checkPremium() && !entries.isEmpty() && entries.get(entries.size() - 1) instanceof RenvinorAdvertisePsuedoEntry) {
                    entries.remove(entries.size() - 1);
                    Logger.verbose("CallLogSearchTask", "removing RenvinorAdvertisePsuedoEntry");
                }
                // The new page is not appended when entries already equals it.
                if (!entries.equals(iEntryDisplays)) {
                    entries.addAll(iEntryDisplays);
                }
                // The placeholder is added only to a list that is not empty, so an empty result
                // still shows the empty state.
                if (!checkPremium()) {
                    if (entries.size() > 0) {
                        entries.add(new RenvinorAdvertisePsuedoEntry());
                    }
                }
                Logger.verbose("CallLogSearchTask", "Now " + entries.size() + " items.");
                applyEntries();
                final Set unnamedEntries = new HashSet();
                final Set numbers = new HashSet();
                final Set unnamedAddresses = new HashSet();
                Logger.verbose("CallLogSearchTask", "TESTING CALLLOG ENTRIES");
                for (IEntryDisplay entryDisplay : (List<IEntryDisplay>) iEntryDisplays) {
                    // The cast holds because queryCallLog creates only CallLogEntry objects.
                    CallLogEntry callLogEntry = (CallLogEntry) entryDisplay;
                    if (callLogEntry.getOrigin() == CallLog.Calls.PRESENTATION_ALLOWED) {
                        if (!callLogEntry.hasDisplayName()) {
                            Logger.verbose("CallLogSearchTask", "presentation is allowed(w/o name): " + callLogEntry.getNumber());
                            unnamedEntries.add(callLogEntry);
                            unnamedAddresses.add(callLogEntry.getAddress());
                        } else {
                            Logger.verbose("CallLogSearchTask", "presentation is allowed(w/ name): " + callLogEntry.getName());
                            numbers.add(callLogEntry.getAddress());
                        }
                    } else {
                        Logger.verbose("CallLogSearchTask", "presentation is not allowed: " + callLogEntry.getNumber());
                    }
                }
                final String apiUrl = RenvinorApplication.UrlFactory.apiUrl("/entry/multi");

                // Named numbers only need attributes. The results go into the adapter's entry map,
                // and the entries keep their names.
                new AttributeLoader(getContext(), numbers, new AttributeLoader.AttributeCallback() {
                    @Override
                    public void onAttributesLoaded(Map map) {
                        adapter.getEntryMap().putAll(map);
                        adapter.notifyDataSetChanged();
                    }
                }).execute(new Void[0]);

                // Unnamed numbers are looked up locally first. Matches get their display name;
                // only the rest are sent to the directory search.
                new AttributeLoader(getContext(), unnamedAddresses) {
                    @Override
                    protected void onLoaded(Map map) {
                        adapter.getEntryMap().putAll(map);
                        adapter.notifyDataSetChanged();
                        HashSet searchEntries = new HashSet();
                        Logger.verbose("CallLogSearchTask", "PRE_FLIGHT_CHECK");
                        for (IEntryUpdatable entryUpdatable : (Set<IEntryUpdatable>)unnamedEntries) {
                            if (map.containsKey(entryUpdatable.getAddress())) {
                                Logger.verbose("CallLogSearchTask", "PRE_FLIGHT: FINE " + entryUpdatable.getAddress() + " is removed from search query.");
                                entryUpdatable.setDisplayName(((AttributeLoader.LookupResult) map.get(entryUpdatable.getAddress())).displayName);
                            } else {
                                Logger.verbose("CallLogSearchTask", "PRE_FLIGHT: " + entryUpdatable.getAddress() + " is added to search query.");
                                searchEntries.add(entryUpdatable);
                            }
                        }
                        // The directory search reports through uiUpdater. This override hides the
                        // progress bar and clears loadTask before handing the results to the base
                        // handling.
                        loadTask = new DirectorySearchTask(getContext(), uiUpdater, apiUrl, "Renvinor", 298) {
                            @Override
                            protected void onSearchFinished(Map map) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                loadTask = null;
                                super.onSearchFinished(map);
                            }

                            @Override
                            protected void onPostExecute(Object results) {
                                onSearchFinished((Map) results);
                            }
                        }.execute(new Set[]{searchEntries});
                    }

                    @Override
                    protected void onPostExecute(Map results) {
                        onLoaded(results);
                    }
                }.execute(new Void[0]);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryCallLog((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object results) {
            handleResults((List) results);
        }
    }

    /**
     * Starts a fresh listing for the given mode. The list, date bound and newest-call marker are
     * reset before loading, so the first query starts again from the newest call.
     */
    public void updateDisplayType(int type) {
        Logger.verbose(logTag, "updateDisplayType(" + type + ")");
        entries = new ArrayList();
        beforeTime = Long.MAX_VALUE;
        latestCallTime = -1;
        this.displayMode = type;
        this.loadEntries(itemSize);
    }

    /**
     * Stores the display mode in the arguments that onCreate reads. Type 41 is turned into mode 0
     * plus the bulk-removal flag.
     */
    public static CallLogSearchFragment newInstance(int type) {
        CallLogSearchFragment f = new CallLogSearchFragment();
        Bundle arg = new Bundle();

        // type 41 opens display mode 0 in bulk removal mode
        if (type == 41) {
            arg.putInt("display_mode", 0);
            arg.putBoolean("bulk_remove", true);

        } else {
            arg.putInt("display_mode", type);
        }
        f.setArguments(arg);
        return f;
    }

    /**
     * Requires the adapter, and so the view, to exist.
     */
    public Set getSelectedEntries() {
        return adapter.getSelectedEntries();
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        Activity a = getActivity();

        if (a instanceof MainActivity) {
            progressBar = a.findViewById(R.id.search_progress);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar = null;
        }
    }

    /**
     * Error text wins over everything else. Mode 31 then shows the no-log hint, worded by whether
     * DeviceCompat reports the app as enabled. Any other mode shows a plain "no result" title with
     * no action text.
     */
    protected void showEmptyState() {
        final View view = getView();
        if (view == null) return;
        view.findViewById(R.id.searchProgressLabel).setVisibility(View.GONE);
        view.findViewById(R.id.emptyState).setVisibility(View.VISIBLE);
        if (errorState > ERROR_STATE_NONE) {
            ((TextView) view.findViewById(R.id.hintTitle)).setText(R.string.call_search_network_failed);
            view.findViewById(R.id.hintAction).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.hintAction)).setText(R.string.please_retry);
        } else if (displayMode == 31) {
            ((TextView) view.findViewById(R.id.hintTitle)).setText(R.string.call_search_no_log);
            view.findViewById(R.id.hintAction).setVisibility(View.VISIBLE);
            if (DeviceCompat.INSTANCE.isAppEnabled(requireContext())) {
                ((TextView) view.findViewById(R.id.hintAction)).setText(R.string.app_permission_statement_calllog_none);

            } else {
                ((TextView) view.findViewById(R.id.hintAction)).setText(R.string.app_permission_statement_address_disabled);
            }
        } else {
            ((TextView) view.findViewById(R.id.hintTitle)).setText(R.string.call_search_no_result);
            view.findViewById(R.id.hintAction).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int check = displayMode == 31 ? 2 : 1;
        if (menuItem.getGroupId() == check) {
            return super.onContextItemSelected(menuItem);
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemSize = getArguments().getInt("item_size", itemSize);
            displayMode = getArguments().getInt("display_mode", 0);
            bulkRemove = getArguments().getBoolean("bulk_remove", false);
            callLogCache = new CallDeletionLogRepository(getContext());
        }
        Logger.verbose(logTag, "instance initialized");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        updateScrollListener();

        if (displayMode == 31 && !isPaidUser()) {
            if (DeviceCompat.INSTANCE.isAppEnabled(requireContext())) {
                View subscribeButton = view.findViewById(R.id.subscribeButton);
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getContext(), SubscribeActivity.class);
                        CallLogSearchFragment.this.startActivity(i);
                    }
                });
            } else {
                ((TextView) view.findViewById(R.id.hintAction)).setText(R.string.app_permission_statement_address_disabled);
                view.findViewById(R.id.freemium_trial).setVisibility(View.GONE);
                view.findViewById(R.id.freemium_upsell).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // requireUpdate ends true only if a task was cancelled. cancel(false) does not interrupt
        // the background work, but AsyncTask then calls onCancelled instead of onPostExecute. The
        // cancelled results are lost, so onResume must reload.
        requireUpdate = false;
        if (loadTask != null) {
            Logger.verbose(logTag, "BUG#4453: onPause: active task cancelled.");
            loadTask.cancel(false);
            loadTask = null;
            requireUpdate = true;
        } else {
            Logger.verbose(logTag, "BUG#4453: onPause: no active task.");
        }
        if (searchTask != null) {
            Logger.verbose(logTag, "Has loading task. Would call update screen next time.");
            searchTask.cancel(false);
            searchTask = null;
            requireUpdate = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScrollListener();
        checkCallLogOnResume();
        if (requireUpdate) {
            Logger.verbose(logTag, "BUG#4453: onResume: updating contents");
            updateDisplayType(displayMode);
            requireUpdate = false;
        }
        if (pendingApply) {
            pendingApply = false;
            applyEntries();
        }
        if (bulkRemove) {
            adapter.setBulkSelectionMode(true);
        }
    }

    @Override
    public void notifyAdapterChanged() {
        Logger.verbose(logTag, "EntryListFragment.notifyDataSetChanged()");
        if (adapter != null) {
            // Chooses between the list and the empty state by whether adapter.getItemCount() is positive.
            if (adapter.getItemCount() > 0) {
                showRecyclerView();
            } else {
                showEmptyState();
            }
        }
        super.notifyAdapterChanged();
    }

}
