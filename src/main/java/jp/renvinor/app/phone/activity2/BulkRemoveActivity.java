/*
 * Hosts a call-log selection fragment beside a confirm button, and on confirm removes the entries
 * that the fragment reports as selected. onCreate must run first, because it creates the fragment
 * and finds the button that the other methods use. updateRemoveButton enables that button only
 * when the count passed to it is positive.
 */
package jp.renvinor.app.phone.activity2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.calllog.fragment.CallLogSearchFragment;
import jp.renvinor.app.phone.R;

public class BulkRemoveActivity extends AbstractBillingActivity implements View.OnClickListener {
	private CallLogSearchFragment selectionFragment;
	private Button removeButton;

	/**
	 * Does nothing when the fragment reports an empty selection. Otherwise it hands the fragment
	 * its whole current selection to remove, sets a result and finishes the activity.
	 */
	private void removeSelected() {
		if (selectionFragment.getSelectedEntries().size() > 0) {
			selectionFragment.removeEntries(selectionFragment.getSelectedEntries());
			setResult(Activity.RESULT_OK);
			finish();
		}
		setResult(Activity.RESULT_CANCELED);
	}

	public void updateRemoveButton(int selectedCount) {
		removeButton.setEnabled(selectedCount > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				removeSelected();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_pane_bulk_remove);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.action_remove_entries);
		// The fragment is created with argument 41 and kept in selectionFragment so that
		// removeSelected can read its selection later.
		getSupportFragmentManager().beginTransaction().add(R.id.listContainer, selectionFragment = CallLogSearchFragment.newInstance(41)).commit();
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		removeButton = findViewById(R.id.btn_confirm);
	}
}
