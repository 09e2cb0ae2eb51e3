/*
 * Free-text call-log search. Submitting the query loads matching entries into the fragment and
 * reveals the banner ad, while tapping the search field or resuming hides it again. loadAdView
 * keeps the ad view only when Play services are available and shouldShowAd allows it; otherwise
 * adView is null and the show and hide methods do nothing. The query listener is created before
 * super.onCreate so it is ready when the options menu attaches it.
 */
package jp.renvinor.app.phone.activity2;

import androidx.core.view.MenuItemCompat;

import app.calllog.fragment.CallLogListBaseFragment;
import app.calllog.fragment.SearchFreewordFragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdView;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;

public class SearchFreewordActivity extends SearchBaseActivity {
    private AdView adView;

    @Override
    protected AdView loadAdView() {
        // The kept ad starts hidden and is shown only after a search is submitted.
        adView = super.loadAdView();
        if (adView != null) {
            adView.setVisibility(View.GONE);
            if (!RenvinorApplication.PlayServicesChecker.isPlayServicesAvailable(this) || !shouldShowAd()) {
                adView = null;
            }
        }
        return adView;
    }

    @Override
    protected CallLogListBaseFragment createFragment() {
        return SearchFreewordFragment.newInstance();
    }

    public void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is non-null by the time onCreateOptionsMenu
        // checks it.
        queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView; only a submit triggers a load.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                fragment.loadEntries(searchView.getQuery().toString());
                SearchFreewordActivity.this.showAdView();
                return false;
            }
        };

        super.onCreate(savedInstanceState);
        loadGoogleAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setIconifiedByDefault(false);
        if (queryListener != null) {
            searchView.setOnQueryTextListener(queryListener);
        }
        // Integer.MAX_VALUE lifts the width cap so the field spans the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.searchHintColor));
        searchText.requestFocus();
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdView();
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume hides the ad, so it reappears only after the next submit or restoreAdView.
        hideAdView();
    }

    public void restoreAdView() {
        showAdView();
    }

    public void showAdView() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
