/*
 * Reads one parcelable entry from the launching intent and binds it into the row layout's entry
 * item view, passing a new empty map as bind's second argument. The screen is that single row;
 * nothing else is loaded.
 */
package jp.renvinor.app.phone.activity2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.model.IEntryDisplay;
import jp.renvinor.app.phone.view.EntryListItemRelativeLayout;

/**
 * Shows one entry of a list (extra "extra_serialized_entry") as its list row.
 */
public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.row_entry);
        IEntryDisplay entry = getIntent().getParcelableExtra("extra_serialized_entry");
        ((EntryListItemRelativeLayout) findViewById(R.id.entryItem)).bind(entry, new HashMap());
    }
}
