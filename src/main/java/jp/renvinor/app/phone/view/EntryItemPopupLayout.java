/*
 * Fills a call popup with a phone entry's details and switches between its connected and
 * disconnected sections. setEntry stores the entry, caller ID presentation type and call
 * direction. It then calls bindViews to look up the child views and bindEntry to fill in the name,
 * subtitle, tags, address, up to three alias labels and the reputation block. bindEntry also
 * starts an AttributeLoader whose callback may load a contact photo through Picasso.
 * setEventHandler wires the buttons to a PopupLayout.PopupEventHandler; the listeners read the
 * handler field when clicked. The show and hide methods only toggle section visibility, and
 * showDisconnectedLayout uses the stored entry to decide which buttons appear.
 */
package jp.renvinor.app.phone.view;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import app.core.Logger;

import app.model.CallDirection;
import app.model.PresentationType;
import app.model.TextHolder;

import app.blocking.PhoneNumberDescriptionRepository;
import app.blocking.PhoneNumberUtils2;

import loader.AttributeLoader;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.model.IEntryPopup;
import jp.renvinor.app.phone.model.ILocalEntry;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

public class EntryItemPopupLayout extends RelativeLayout {
    /**
     * Child views are looked up by bindViews and stay null until setEntry has run once.
     */
    private ImageView photoView;
    private TextView nameText;
    private TextView subtitleText;
    private TextView addressText;
    private TextView tagsText;

    private TextView firstLabel;
    private View firstLabelContainer;
    private TextView secondLabel;
    private View secondLabelContainer;
    private TextView thirdLabel;
    private View thirdLabelContainer;

    private View reputationContainer;
    private View reputationBackground;
    private ImageView reputationIcon;
    private TextView reputationText;
    private GaugeView gaugeView;

    /**
     * A null entry makes bindEntry hide both sections and return.
     */
    private IEntryPopup entry;
    private PresentationType presentationType;
    private PopupLayout.PopupEventHandler eventHandler;
    /**
     * bindEntry gives a null direction the incoming title, the same as any direction other than
     * OUTBOUND.
     */
    private CallDirection callDirection = null;

    public EntryItemPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views absent from the inflated layout are skipped, so the remaining buttons are still wired.
     */
    private void bindClickListener(View v, View.OnClickListener listener) {
        if (v == null) {
            return;
        }

        v.setOnClickListener(listener);
    }

    /**
     * Runs on every setEntry, before bindEntry, which uses these fields.
     */
    private void bindViews() {
        nameText = (TextView) findViewById(R.id.label_name);
        tagsText = (TextView) findViewById(R.id.label_tags);
        subtitleText = (TextView) findViewById(R.id.label_subtitle);
        gaugeView = (GaugeView) findViewById(R.id.gauge_view);
        firstLabel = (TextView) findViewById(R.id.lbl_freespace_1);
        firstLabelContainer = findViewById(R.id.layout_freespace_1);
        secondLabel = (TextView) findViewById(R.id.lbl_freespace_2);
        secondLabelContainer = findViewById(R.id.layout_freespace_2);
        thirdLabel = (TextView) findViewById(R.id.lbl_freespace_3);
        thirdLabelContainer = findViewById(R.id.layout_freespace_3);
        reputationContainer = findViewById(R.id.entity_points_layout);
        reputationBackground = findViewById(R.id.entity_reputation_background);
        reputationIcon = (ImageView) findViewById(R.id.imageView4);
        reputationText = (TextView) findViewById(R.id.lbl_entity_reputation);
        photoView = (ImageView) findViewById(R.id.contact_photo);
        addressText = (TextView) findViewById(R.id.lbl_address);
    }

    private void bindEntry() {
        // Returns before any child view field is used and before any loader is started.
        if (this.entry == null) {
            findViewById(R.id.disconnected_layout).setVisibility(GONE);
            findViewById(R.id.connected_layout).setVisibility(GONE);
            return;
        }

        ArrayList<String> tags = this.entry.getTags();
        ArrayList<TextHolder> freeSpaces = this.entry.getAliases();
        String address = this.entry.getAddress();
        String name = this.entry.getName();

        // directory entries are titled with the looked-up number description
        if (entry instanceof PhoneDirectoryEntry && ((PhoneDirectoryEntry) entry).isNameSameAsNumber()) {
            // The description is looked up by phone number and caller ID presentation.
            PhoneNumberDescriptionRepository.PhoneNumberDescription description =
                    PhoneNumberDescriptionRepository.getInstance(getContext()).findByPhoneNumber(this.entry.getPhoneNumber(), presentationType);

            // Only OUTBOUND uses the outgoing title format. Every other direction uses the
            // incoming format, filled with the description's display text.
            if (this.callDirection != null) {
                Logger.info(this, "EXPECTED CALLDIRECTION VALUE: " + this.callDirection);
                switch (this.callDirection) {
                    case OUTBOUND:
                        name = getContext().getString(R.string.format_dialogmgr_fmt_outgoingtouser_title, description.getDisplayText());
                        break;
                    default:
                        name = getContext().getString(R.string.format_dialogmgr_fmt_incomingtouser_title, description.getDisplayText());
                        break;
                }
            } else {
                Logger.info(this, "UNEXPECTED CALLDIRECTION VALUE: null");
                name = getContext().getString(R.string.format_dialogmgr_fmt_incomingtouser_title, description.getDisplayText());
            }
        }

        // name is the entry's own name unless the directory branch above replaced it.
        nameText.setText(name);

        // Produces e.g. "03-1234-5678(note)", with no space before the bracket.
        if (!TextUtils.isEmpty(this.entry.getSubtitle())) {
            subtitleText.setText(this.entry.getPhoneNumberText() + "(" + this.entry.getSubtitle() + ")");
        } else {
            subtitleText.setText(this.entry.getPhoneNumberText());
        }

        // Tags are joined with ", ", so ["shop", "delivery"] shows as "shop, delivery". A null or
        // empty list hides the field.
        if (tags == null || tags.size() <= 0) {
            tagsText.setVisibility(GONE);
        } else {
            tagsText.setVisibility(VISIBLE);
            tagsText.setText(TextUtils.join(", ", tags));
        }

        // Only a null address hides the field; an empty string is still shown as an empty line.
        if (address != null) {
            addressText.setVisibility(VISIBLE);
            addressText.setText(address);
        } else {
            addressText.setVisibility(GONE);
        }

        // At most three aliases are shown, one per label. Five aliases fill all three labels, two
        // fill the first two, and one fills only the first.
        if (freeSpaces == null || freeSpaces.size() <= 0) {
            firstLabelContainer.setVisibility(GONE);
            secondLabelContainer.setVisibility(GONE);
            thirdLabelContainer.setVisibility(GONE);
        } else {
            firstLabelContainer.setVisibility(VISIBLE);
            firstLabel.setText(freeSpaces.get(0).getText());
            // The second and third containers are hidden first, so an entry with fewer aliases
            // clears what an earlier bind showed.
            secondLabelContainer.setVisibility(GONE);
            thirdLabelContainer.setVisibility(GONE);

            if (freeSpaces.size() == 2) {
                secondLabelContainer.setVisibility(VISIBLE);
                secondLabel.setText(freeSpaces.get(1).getText());
            } else if (freeSpaces.size() > 2) {
                secondLabelContainer.setVisibility(VISIBLE);
                secondLabel.setText(freeSpaces.get(1).getText());
                thirdLabelContainer.setVisibility(VISIBLE);
                thirdLabel.setText(freeSpaces.get(2).getText());
            }
        }

        // The level is read even when the reputation block is hidden, but only the visible branch
        // uses it.
        PhoneDirectoryEntry.ReputationLevel level = this.entry.getReputationLevel();
        if (this.entry.isVisible()) {
            reputationContainer.setVisibility(VISIBLE);
            // The gauge is cleared, then given good, neutral and bad segments in that order, using
            // the entry's clean, neutral and spam counts.
            gaugeView.clear();

            gaugeView.addSegment("Good", this.entry.getCleanCount(), ContextCompat.getColor(getContext(), R.color.colorGaugeGood));
            gaugeView.addSegment("Neutral", this.entry.getNeutralCount(), ContextCompat.getColor(getContext(), R.color.colorGaugeUnknown));
            gaugeView.addSegment("Bad", this.entry.getSpamCount(), ContextCompat.getColor(getContext(), R.color.colorGaugeBad));

            // ABUSE and CLEAN get their own background, icon, label and colour; any other level
            // uses the unknown styling.
            switch (level) {
                case ABUSE:
                    reputationBackground.setBackgroundResource(R.drawable.layer_gradient_reputation_abuse);
                    reputationIcon.setImageResource(R.drawable.ic_reputation_abuse);
                    reputationText.setText(R.string.lbl_entity_reputation_abuse);
                    reputationText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGaugeBad));
                    break;

                case CLEAN:
                    reputationBackground.setBackgroundResource(R.drawable.layer_gradient_reputation_clean);
                    reputationIcon.setImageResource(R.drawable.ic_reputation_clean);
                    reputationText.setText(R.string.lbl_entity_reputation_clean);
                    reputationText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGaugeGood));
                    break;

                default:
                    reputationBackground.setBackgroundResource(R.drawable.layer_gradient_reputation_unknown);
                    reputationIcon.setImageResource(R.drawable.ic_reputation_unknown);
                    reputationText.setText(R.string.lbl_entity_reputation_unknown);
                    reputationText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGaugeUnknown));
                    break;
            }
        } else {
            // With the block hidden, the background is still set: blue for directory entries,
            // green for any other entry.
            reputationContainer.setVisibility(GONE);
            if (this.entry instanceof PhoneDirectoryEntry) {
                reputationBackground.setBackgroundResource(R.drawable.layer_gradient_blue);
            } else {
                reputationBackground.setBackgroundResource(R.drawable.layer_gradient_green);
            }
        }

        // The loader's map is keyed by address. When it holds this entry's address, that entry's
        // LookupResult supplies the photo URL; otherwise the default contact picture is shown.
        AttributeLoader.AttributeCallback attrHandler = new AttributeLoader.AttributeCallback() {
            @Override
            public void onAttributesLoaded(Map map) {
                // The callback reads the entry field when it runs, not when it was created, so a
                // later setEntry changes which lookup key is checked, and setEntry(null) leaves none.
                if (map != null && entry != null && map.containsKey(entry.getAddress())) {
                    // call_mute_button, which setEventHandler wires to onAddContact, is hidden
                    // once the lookup finds the address.
                    findViewById(R.id.call_mute_button).setVisibility(GONE);
                    // The placeholder is set before the load starts. photoView must implement
                    // Target, as ContactThumbnailImageView does, or the cast fails.
                    photoView.setImageResource(R.drawable.ic_contact_picture);
                    // Placeholder and error are both the default picture.
                    // ContactThumbnailImageView ignores both callbacks, so on failure the picture
                    // set just above stays.
                    Picasso.with(getContext())
                            .load(((AttributeLoader.LookupResult) map.get(entry.getAddress())).photoUrl)
                            .placeholder(R.drawable.ic_contact_picture)
                            .error(R.drawable.ic_contact_picture)
                            .into((Target) photoView);
                } else {
                    photoView.setImageResource(R.drawable.ic_contact_picture);
                }
            }
        };

        // Each bind starts a new loader for the current address. Because the callback checks the
        // entry field when it runs, a result from an earlier loader is still compared against the
        // latest entry.
        new AttributeLoader(getContext(), this.entry.getAddress(), attrHandler).execute();
    }

    /**
     * Shows connected_layout and hides disconnected_layout; showDisconnectedLayout does the reverse.
     */
    public void showConnectedLayout() {
        findViewById(R.id.disconnected_layout).setVisibility(GONE);
        findViewById(R.id.connected_layout).setVisibility(VISIBLE);
    }

    /**
     * Called after setEntry, this uses the stored entry to choose which buttons show.
     */
    public void showDisconnectedLayout() {
        findViewById(R.id.disconnected_layout).setVisibility(VISIBLE);
        findViewById(R.id.connected_layout).setVisibility(GONE);

        // Non-local entries hide four buttons as INVISIBLE, keeping their space; local entries
        // make them visible again.
        if (this.entry instanceof ILocalEntry) {
            // A null entry, or one that is not an ILocalEntry, leaves the four buttons' visibility
            // unchanged.
            ILocalEntry local = (ILocalEntry) this.entry;
            if (!local.isLocal()) {
                findViewById(R.id.call_hold_button).setVisibility(INVISIBLE);
                findViewById(R.id.call_mute_button).setVisibility(INVISIBLE);
                findViewById(R.id.call_dtmf_button).setVisibility(INVISIBLE);
                findViewById(R.id.sw_from_call_to_sms).setVisibility(INVISIBLE);
            } else {
                findViewById(R.id.call_hold_button).setVisibility(VISIBLE);
                findViewById(R.id.call_mute_button).setVisibility(VISIBLE);
                findViewById(R.id.call_dtmf_button).setVisibility(VISIBLE);
                findViewById(R.id.sw_from_call_to_sms).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides both sections, the same state bindEntry sets for a null entry.
     */
    public void hideLayouts() {
        findViewById(R.id.disconnected_layout).setVisibility(GONE);
        findViewById(R.id.connected_layout).setVisibility(GONE);
    }

    public void showTimes(Date dispatchedTime, Date completedTime) {
        // Both times are needed for the duration, so if either is missing the fields are left
        // untouched.
        if (dispatchedTime == null || completedTime == null) {
            return;
        }

        TextView dateText = (TextView) findViewById(R.id.date_field);
        TextView timeText = (TextView) findViewById(R.id.time_field);
        TextView durationText = (TextView) findViewById(R.id.duration_field);

        // H:mm is a 24-hour clock without a leading zero on the hour, e.g. 9:05 or 21:30.
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern("H:mm");

        // Month and day are unpadded, so 7 March is shown as 3月7日.
        dateText.setText(DateFormat.format("M月d日", dispatchedTime));
        timeText.setText(format.format(dispatchedTime));

        // The duration is passed in milliseconds. A call from 10:00:00 to 10:01:30 gives 90000.
        durationText.setText(PhoneNumberUtils2.INSTANCE.formatDuration(completedTime.getTime() - dispatchedTime.getTime()));

        dateText.setVisibility(VISIBLE);
        timeText.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
    }

    /**
     * The three fields are stored before binding because bindEntry and its loader callback read
     * them.
     */
    public void setEntry(IEntryPopup entry, PresentationType presentationType, CallDirection callDirection) {
        this.entry = entry;
        this.presentationType = presentationType;
        this.callDirection = callDirection;

        bindViews();
        bindEntry();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only delegates; child positions are those RelativeLayout computes.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The listeners are built once per call. Because they read the field when clicked, a null
     * handler makes every button do nothing instead of failing.
     */
    public void setEventHandler(PopupLayout.PopupEventHandler eventHandler) {
        this.eventHandler = eventHandler;

        // call_hold_button forwards to onOpenWebPage.
        bindClickListener(findViewById(R.id.call_hold_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onOpenWebPage();
                }
            }
        });
        // The handler pairs are: call_mute_button to onAddContact, call_dtmf_button to onDenyNumber,
        // sw_from_call_to_sms to onCallNumber, and from_dashboard_to_dialer to onClose.
        bindClickListener(findViewById(R.id.call_mute_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onAddContact();
                }
            }
        });
        bindClickListener(findViewById(R.id.call_dtmf_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onDenyNumber();
                }
            }
        });
        bindClickListener(findViewById(R.id.sw_from_call_to_sms), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onCallNumber();
                }
            }
        });
        // timeout_button forwards to onEndCall, and ignore_call_button to onAnswerCall.
        bindClickListener(findViewById(R.id.timeout_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onEndCall();
                }
            }
        });
        bindClickListener(findViewById(R.id.ignore_call_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onAnswerCall();
                }
            }
        });
        bindClickListener(findViewById(R.id.from_dashboard_to_dialer), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryItemPopupLayout.this.eventHandler != null) {
                    EntryItemPopupLayout.this.eventHandler.onClose();
                }
            }
        });
    }
}
