/*
 * Common screen for call-log searches. onCreate installs the toolbar as an up-enabled action bar
 * with an empty title, then asks the subclass for its list fragment and adds it to the
 * calllog_search_fragment container. Subclasses fill searchView from their menu and may set
 * queryListener.
 */
package jp.renvinor.app.phone.activity2;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import jp.renvinor.app.phone.R;

import app.calllog.fragment.CallLogListBaseFragment;

public abstract class SearchBaseActivity extends AbstractBillingActivity {
    protected SearchView searchView;
    protected CallLogListBaseFragment fragment;
    /**
     * Left null here; SearchFreewordActivity assigns it before calling super.onCreate.
     */
    protected SearchView.OnQueryTextListener queryListener;

    abstract protected CallLogListBaseFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_base);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        fragment = createFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.calllog_search_fragment, fragment).commit();
    }
}
