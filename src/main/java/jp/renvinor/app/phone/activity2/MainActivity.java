/*
 * Builds one tab per string in main_tabs. Each tab selection rebuilds the call log by replacing
 * the list container's fragment with a new CallLogSearchFragment, using the mode at the same index
 * in main_tab_modes. The selected index survives recreation, and a result for request code 101
 * triggers the same rebuild.
 */
package jp.renvinor.app.phone.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.blocking.SmsSettings;
import app.calllog.fragment.CallLogSearchFragment;
import app.sms.repository.SmsKeywordFilterRepository;
import jp.renvinor.app.phone.R;

/**
 * The main screen: the call log (CallLogSearchFragment) under the main menu of
 * AbstractBillingActivity, one tab for each display mode.
 */
public class MainActivity extends MainBaseActivity {
    /**
     * Set by MainActivityInjector.
     */
    SmsKeywordFilterRepository filterRepository;

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, changes to the deny list and the keyword filters are backed up.
        SmsSettings.setFirstLaunchDone(this);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        tabs = findViewById(R.id.tab_layout);
        for (String title : getResources().getStringArray(R.array.main_tabs)) {
            // Tabs are added unselected so that no selection happens before the listener below is
            // attached.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                reloadEntries();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selecting after the listener is registered triggers the first load. For example, a saved
        // tab of 2 selects index 2 and loads main_tab_modes[2]; with no saved state, index 0 is
        // used.
        tabs.selectTab(tabs.getTabAt(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0)));
    }

    /**
     * The main menu, whose items AbstractBillingActivity.onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key, with 0 as the default.
        outState.putInt("tab", tabs.getSelectedTabPosition());
    }

    /**
     * Bulk remove (request code 101, started from the call log's context menu) changed the call log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            reloadEntries();
        }
    }

    /**
     * Shows the call log of the selected tab's display mode anew, so changes to the log or the deny
     * list appear.
     */
    public void reloadEntries() {
        // main_tabs and main_tab_modes must have the same length and order, because the mode is
        // taken at the selected tab's index.
        int mode = getResources().getIntArray(R.array.main_tab_modes)[tabs.getSelectedTabPosition()];
        Fragment fragment = CallLogSearchFragment.newInstance(mode);
        // A new fragment replaces the old one on every reload, so the old list and its state are
        // discarded.
        getSupportFragmentManager().beginTransaction().replace(R.id.listContainer, fragment).commit();
    }
}
