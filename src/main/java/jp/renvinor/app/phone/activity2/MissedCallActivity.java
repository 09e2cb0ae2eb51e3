/*
 * createIntent packs the entry, the presentation's enum name and two dates as extras, and onCreate
 * unpacks them into the popup layout with its smaller text variant. The name is turned back
 * through PresentationType.Companion.fromName, and a null presentation travels as a null string.
 * The dates travel as Serializable and are cast back to Date.
 */
package jp.renvinor.app.phone.activity2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import java.util.Date;

import app.model.CallDirection;
import app.model.PresentationType;
import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.model.IEntryPopup;
import jp.renvinor.app.phone.view.EntryItemPopupLayout;

/**
 * Shows the caller of a call that ended while its popup was up, with when it rang and how long.
 */
public class MissedCallActivity extends AbstractBillingActivity {

    public static Intent createIntent(Context context, IEntryPopup entry, PresentationType presentation, Date shownAt, Date endedAt) {
        Intent intent = new Intent(context, MissedCallActivity.class);
        intent.putExtra("PARCELABLE_ENTRY", entry);
        intent.putExtra("CALLER_ID_PRESENTATION", presentation != null ? presentation.name() : null);
        intent.putExtra("SHOWN_AT", shownAt);
        intent.putExtra("ENDED_AT", endedAt);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_content);
        ViewStub textContainerStub = findViewById(R.id.telefon_call_text_container);
        // The layout has to be chosen before inflate, since a ViewStub replaces itself once it is
        // inflated.
        textContainerStub.setLayoutResource(R.layout.call_popup_text_smaller);
        textContainerStub.inflate();

        Intent intent = getIntent();
        IEntryPopup entry = intent.getParcelableExtra("PARCELABLE_ENTRY");
        EntryItemPopupLayout entryItem = findViewById(R.id.entry_item);
        entryItem.setEntry(entry, PresentationType.Companion.fromName(intent.getStringExtra("CALLER_ID_PRESENTATION")), CallDirection.fromCode(2));
        entryItem.showTimes((Date) intent.getSerializableExtra("SHOWN_AT"), (Date) intent.getSerializableExtra("ENDED_AT"));
    }
}
