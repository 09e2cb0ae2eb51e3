/*
 * Shows a completion screen for a rated phone entry, which arrives in the intent as a parcelable
 * under PARCELABLE_ENTRY, with an int rating under extra_rating. onCreate tints the inset layout
 * by rating. bindEntry then shows the number and name, wires the three buttons and starts an
 * AttributeLoader that sets the avatar; onNewIntent runs bindEntry again for a new intent. The
 * buttons open the entry's web page, open the contacts insert-or-edit screen, or close the screen.
 * Each reads the shared entry field when tapped, so it acts on the most recently bound entry.
 */
package jp.renvinor.app.phone.activity2;

import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Map;

import app.core.Logger;
import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.model.IEntryDisplay;
import loader.AttributeLoader;

public class CommentCompleteActivity extends AbstractBillingActivity implements View.OnClickListener {
	/**
	 * Replaced on every bindEntry call; it is null when the intent carries no parcelable, a case
	 * that openEvaluationPage and the attribute lookup check for.
	 */
	IEntryDisplay entry;
	private ImageView avatarView;
	int rating;
	private View.OnClickListener saveContactListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

			intent.putExtra(ContactsContract.Intents.Insert.NAME, entry.getName());
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, entry.getPhoneNumber());
			String companyName = entry.getCompanyName();
			// The company extra is added only for a non-null, non-empty company name.
			if (companyName != null && companyName.length() > 0)
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName);

			startActivity(intent);
		}
	};

	/**
	 * Requires a non-null entry, because the phone number is read unconditionally; the name extra
	 * is added only when present.
	 */
	public void addContact() {
		// これでIntentを生成してください
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

		// 連絡先のMIMEタイプを設定
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

		// 入力エリアに情報を埋め込むためのExtraデータ
		if (entry.getName() != null) {
			intent.putExtra(ContactsContract.Intents.Insert.NAME, entry.getName());
		}
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, entry.getPhoneNumber());

		// 連絡先追加画面を開く
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.complete_main_button) {
			openEvaluationPage();
		}
		else if (v.getId() == R.id.add_button) {
			addContact();
		} else if (v.getId() == R.id.btn_close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_two_comment_complete);
		avatarView = findViewById(R.id.avatar_image);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Intent intent = getIntent();
		entry = intent.getParcelableExtra("PARCELABLE_ENTRY");
		// The rating is -1 when the extra is missing. Every case other than NOT_ABUSE, NEUTRAL and
		// ABUSE gets a white background.
		rating = intent.getIntExtra("extra_rating", -1);
		View insetLayout = findViewById(R.id.inset_layout);
		CommentInputActivity.AbuseRating ar = CommentInputActivity.AbuseRating.fromValue(rating);
		switch (ar) {
			case NOT_ABUSE:
				insetLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dot_light_green));
				break;
			case NEUTRAL:
				insetLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dot_light_yellow));
				break;
			case ABUSE:
				insetLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dot_light_red));
				break;
			default:
				insetLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
				break;
		}
		// bindEntry reads the entry from the intent again and also wires the buttons, so onCreate
		// and onNewIntent share one path.
		bindEntry(getIntent());
		loadGoogleAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_two_pane_main, menu);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.verbose(getClass().getSimpleName(), "onNewIntent");
		bindEntry(intent);
	}

	public void openEvaluationPage() {
		Intent newBrowseIntent = new Intent();
		newBrowseIntent.setAction(Intent.ACTION_VIEW);
		// Without an entry the generic /phone/ page opens. With one, its address goes into the
		// path together with fixed tracking parameters. For example, address 0312345678 gives
		// /phone/0312345678/?utm_source=android&utm_medium=mobileapp&utm_content=evaluation_complete&utm_campaign=mobileapp.
		Uri uri = RenvinorApplication.UrlFactory.websiteUrl("/phone/");
		if (entry != null) {
			uri = RenvinorApplication.UrlFactory.websiteUrl(String.format("/phone/%s/?utm_source=%s&utm_medium=%s&utm_content=%s&utm_campaign=%s", entry.getAddress(), "android", "mobileapp", "evaluation_complete", "mobileapp"));
		}
		newBrowseIntent.setData(uri);
		RenvinorApplication.logActionWithLabel("open_web", "tap_content_link", "事業者トップ");
		startActivity(newBrowseIntent);
	}

	protected void bindEntry(Intent intent) {
		entry = intent.getParcelableExtra("PARCELABLE_ENTRY");
		// Listeners are set again on each bind; each call replaces the previous listener, so
		// repeated binds do not stack handlers.
		findViewById(R.id.complete_main_button).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);

		if (entry != null) {
			Logger.verbose(CommentInputActivity.class.getSimpleName(), "Found:" + entry.getName());

			TextView title = this.findViewById(R.id.title);
			TextView description = this.findViewById(R.id.subtitle);

			title.setText(entry.getPhoneNumber());
			String commentTitle = entry.getName();
			// The subtitle shows the entry's name, or a generic comments label when the name is
			// null.
			description.setText((commentTitle == null) ? getString(R.string.label_phone_comments) : commentTitle);
		}

		// Attributes are requested for the entry's address, and the callback looks up its result
		// under that same key. Without an entry there is nothing to look up.
		if (entry == null) return;
		new AttributeLoader(this, entry.getAddress(), new AttributeLoader.AttributeCallback() {
			@Override
			public void onAttributesLoaded(Map map) {
				// The result map is keyed by address. A null map or a missing key leaves the stock
				// account icon. On a hit, that icon is set first and Picasso then loads imageUrl,
				// with default_avatar as both placeholder and error image. The entry field is read
				// when the callback runs, so a bind that happens later changes the key that is
				// looked up.
				if (map != null && map.containsKey(entry.getAddress())) {
					avatarView.setImageResource(R.drawable.round_account_box_white_48);
					Picasso.with(CommentCompleteActivity.this).load(((AttributeLoader.LookupResult)map.get(entry.getAddress())).imageUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into((Target) avatarView);
				}
				else {
					avatarView.setImageResource(R.drawable.round_account_box_white_48);
				}
			}
		}).execute(new Void[0]);
	}
}
