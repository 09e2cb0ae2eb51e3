/*
 * Base fragment for lists of call log, directory and blocked entries shown in a RecyclerView
 * through an EntryListAdapter. The adapter is built in onCreate and attached in onCreateView, so
 * both must run before the list or the context menu is used. Tapping an entry opens a detail
 * screen or a web lookup. Context menu actions call, text, remove logged calls, add a number to
 * the deny list on a background thread, remove it, or open bulk removal. Removed call log entries
 * are written to the deletion log before they leave the adapter.
 */
package app.calllog.fragment;

import app.core.Logger;

import app.blocking.CallDeletionLogRepository;
import app.blocking.DeniedNumberRepository;
import app.calllist.EntryListAdapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.BulkRemoveActivity;
import jp.renvinor.app.phone.activity2.ItemDetailActivity;
import jp.renvinor.app.phone.activity2.MainActivity;
import jp.renvinor.app.phone.model.BlockedEntry;
import jp.renvinor.app.phone.model.CallLogEntry;
import jp.renvinor.app.phone.model.IEntryDisplay;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.service.PostDenialNumberIntentService;

import app.callscreen.DenyRemoveClickListener;

public abstract class CallLogListFragment extends Fragment {
  protected RecyclerView recyclerView;
  protected EntryListAdapter adapter;
  protected ProgressBar progressBar;

  /**
   * Both listeners are built in the instance initializer, so they exist before onCreate hands them
   * to the adapter.
   */
  protected final EntryListAdapter.OnEntryClickListener itemClickListener;
  protected final EntryListAdapter.SelectionListener bulkActionListener;
  
  {
    itemClickListener = new EntryListAdapter.OnEntryClickListener() {
      @Override
      public void onEntryClick(View view, IEntryDisplay model) {
        // Call log and directory entries go to the detail screen as an extra; any other type does
        // nothing here, except blocked entries.
        if (model instanceof CallLogEntry || model instanceof PhoneDirectoryEntry) {
          Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
          intent.putExtra("extra_serialized_entry", model);

          startActivity(intent);
        } else if (model instanceof BlockedEntry) {
          // Blocked entries format their number into a lookup URL, which opens in whatever app
          // handles ACTION_VIEW.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.phonelookup.example/phone/%s", model.getAddress())));
          startActivity(intent);
        }
      }
    };
    bulkActionListener = new EntryListAdapter.SelectionListener() {
      @Override
      public void onSelectionCountChanged(int count) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BulkRemoveActivity) {
          ((BulkRemoveActivity)activity).updateRemoveButton(count);
        }
      }
    };
  }

  /**
   * Records the number and the last call date in the deletion log, then drops the entry from the
   * adapter and refreshes the list.
   */
  private boolean removeCallLogEntry(CallLogEntry entry) {
    Logger.verbose(this, "Removing call entry: called at " + entry.getDate().toString());
    Application app = getActivity().getApplication();
    new CallDeletionLogRepository(app).storeDetail(entry.getAddress(), entry.getLastCallDate());
    adapter.removeEntry(entry);
    notifyAdapterChanged();
    // Always returns false; its only caller ignores the result.
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Looked up in the host activity's layout, not in this fragment's; a host without it leaves
    // the field null.
    progressBar = getActivity().findViewById(R.id.calllist_progressbar);
    if (progressBar != null) {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The adapter holds the entry that opened the context menu; with none, the event goes to the
    // superclass.
    final IEntryDisplay selected = adapter.getContextMenuEntry();
    final DeniedNumberRepository deniedNumberRepository = DeniedNumberRepository.getInstance(getContext());
    final Handler handler = new Handler();
    if (selected == null) {
      return super.onContextItemSelected(item);
    }
    Intent intent;
    // Item ids 1 to 8 are handled here; any other id falls through to the superclass at the end.
    switch (item.getItemId()) {
      case 1:
        // A blank number skips the dial but still consumes the event.
        if (!TextUtils.isEmpty(selected.getAddress())) {
          startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selected.getAddress())));
        }
        return true;
      case 2:
        if (!TextUtils.isEmpty(selected.getAddress())) {
          startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + selected.getAddress())));
        }
        return true;
      // Consumed with no action.
      case 3:
        return true;
      case 4:
        // Only call log entries are removed; other types are logged and the event is still
        // consumed.
        if (selected instanceof CallLogEntry) {
          removeCallLogEntry((CallLogEntry)selected);
          return true;
        }
        Logger.verbose(this, "Call log is not be removed: class=" + selected.getClass().getSimpleName());
        return true;
      case 5:
        // Reuses the tap handler with a null view, which that handler never reads.
        itemClickListener.onEntryClick(null, selected);
        return true;
      case 6:
        // The repository write runs off the calling thread. UI work is posted back through the
        // handler, which was created on the calling thread. The application context is taken here,
        // so the toast and the post service still work when the screen is left before the write ends.
        final Context context = getContext().getApplicationContext();
        new Thread() {
          @Override
          public void run() {
            Logger.verbose("AUTODENY A ", selected.getAddress());
            // When addNumber returns false, there is no toast, reload, log entry or post.
            if (deniedNumberRepository.addNumber(selected.getAddress())) {
              // Notify a fact to user
              handler.post(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(context, "着信拒否一覧に登録しました", Toast.LENGTH_SHORT).show();

                  // getActivity is read when the posted task runs, so a detached fragment skips
                  // the reload.
                  if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).reloadEntries();
                  }

                  RenvinorApplication.logAction("deny_list", "add_one");
                }
              });

              // Started from the worker thread right after the UI task is posted, without waiting
              // for it to run.
              Intent intent = new Intent(context, PostDenialNumberIntentService.class);
              intent.setAction("jp.renvinor.app.phone.service.action.POST");
              intent.putExtra("jp.renvinor.app.phone.service.extra.PHONE_NUMBER", selected.getAddress());
              context.startService(intent);
            }
          }
        }.start();
        return true;
      case 7:
        // Requires a MainActivity host, or the cast throws.
        new DenyRemoveClickListener((MainActivity)getActivity(), selected.getAddress(), new Handler()).confirmRemove();
        RenvinorApplication.logAction("deny_list", "remove_one");
        return true;
      case 8:
        ComponentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
          // Bulk removal starts only from MainActivity, and its result returns there under request
          // code 101.
          intent = new Intent(activity, BulkRemoveActivity.class);
          activity.startActivityForResult(intent, 101);
        }
        return true;
    }

    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before onCreateView attaches it; it receives the activity and both listeners.
    adapter = new EntryListAdapter(getActivity(), itemClickListener, bulkActionListener);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_call_list, container, false);
    recyclerView = view.findViewById(R.id.rv);
    // The same adapter is reattached, so a recreated view shows the same entries.
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return view;
  }

  /**
   * Reads the paid flag from the default shared preferences; a missing key counts as not paid.
   */
  protected boolean isPaidUser() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    return sharedPreferences.getBoolean("is_paid_user", false);
  }

  public void notifyAdapterChanged() {
    // Does nothing until onCreate has built the adapter.
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  /**
   * Takes a raw Set whose elements must all be CallLogEntry; any other type throws
   * ClassCastException in the loop below.
   */
  public boolean removeEntries(Set targets) {
    Application app = getActivity().getApplication();
    CallDeletionLogRepository deletionLogRepository = new CallDeletionLogRepository(app);
    // An empty set returns at once, with no log writes and no refresh.
    if (targets.size() < 1)
      return false;
    for (CallLogEntry entry: (Set<CallLogEntry>)targets) {
      deletionLogRepository.storeDetail(entry.getAddress(), entry.getLastCallDate());
    }
    // Every entry is logged before any entry is removed from the adapter.
    adapter.removeEntries(targets);
    notifyAdapterChanged();
    // Returns false on both paths.
    return false;
  }

  /**
   * Shows the list and hides the empty message; does nothing when the fragment has no view.
   */
  protected void showRecyclerView() {
    View view = getView();
    if (view == null) {
      return;
    }
    view.findViewById(R.id.rv).setVisibility(View.VISIBLE);
    view.findViewById(R.id.tv_empty).setVisibility(View.GONE);
  }
}
