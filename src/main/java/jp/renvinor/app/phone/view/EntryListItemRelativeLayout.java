/*
 * Fills one list row from an IEntryDisplay: the last-call date and time, a call-direction icon
 * with the call duration or missed-call ring time, a name and number label, a reputation gauge for
 * directory entries, and a thumbnail or add-contact button. bindEntry is the entry point. It looks
 * up child views once, then asks CallDetailStore for missed-call details and
 * PhoneNumberDescriptionRepository for number labels. It ends with updateThumbnail, which also
 * consults DeniedNumberRepository. Rows are reused, so each branch sets visibility on every view
 * it touches. The ignoreComment flag is read during bindEntry and takes effect from the next bind.
 */
package jp.renvinor.app.phone.view;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.Logger;

import app.blocking.CallDetailStore;
import app.blocking.CallDetailStore.CallDetail;
import app.blocking.DeniedNumberRepository;
import app.blocking.PhoneNumberDescriptionRepository;
import app.blocking.PhoneNumberDescriptionRepository.PhoneNumberDescription;
import app.blocking.PhoneNumberDescriptionRepository.PhoneNumberDescription.LineType;

import app.model.TextHolder;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.model.BlockedEntry;
import jp.renvinor.app.phone.model.CallLogEntry;
import jp.renvinor.app.phone.model.IEntryDisplay;
import jp.renvinor.app.phone.model.ILocalEntry;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import loader.AttributeLoader;

public class EntryListItemRelativeLayout extends RelativeLayout {

	private static final String					logTag	= EntryListItemRelativeLayout.class.getSimpleName();
	/**
	 * When true, setTag shows only the first tag on one line and setComment limits the comment to
	 * one line; otherwise every tag is joined with commas and the comment may use up to three
	 * lines.
	 */
	protected boolean							showFirstTagOnly;
	TextView									phoneNumberText;
	TextView									nameText;
	ContactThumbnailImageView					thumbnail;
	ImageView									addContactIcon;
	ImageView									ratingIcon;
	View										commentContainer;
	TextView									commentText;
	View										ratingContainer;
	GaugeView									ratingGauge;
	ImageView									favoriteIcon;
	TextView									tagText;
	View										blockedView;
	String										number;
	TextView									durationText;
	/**
	 * When true, a directory entry whose name equals its number shows numberLabel as the name
	 * instead of its first alias.
	 */
	private boolean									ignoreComment;
	/**
	 * Created once per row and queried only for missed calls, to find how long the phone rang.
	 */
	private final CallDetailStore					missedCallLookup;
	TextView									dateText;
	TextView									timeText;
	ImageView									callTypeIcon;

	/**
	 * Child views are not looked up here; findViews does that lazily on the first bind.
	 */
	public EntryListItemRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		showFirstTagOnly = false;
		ignoreComment = false;
		missedCallLookup = new CallDetailStore(getContext());
	}
	
	/**
	 * The patterns are Android DateFormat patterns read from string resources, so the format
	 * follows the app's localized strings.
	 */
	private static String formatDate(String format, Date d) {
		return DateFormat.format(format, d).toString();
	}

	// Formats a duration in milliseconds as mm:ss, or h:mm:ss from one hour on.
	private String formatDuration(long millis) {
		// Integer division drops the sub-second part. For example, 3725000 ms is 3725 s, which
		// takes the last branch and gives 1:02:05, while 59999 ms gives 00:59.
		long seconds = millis / 1000L;
		String s;
		if (seconds < 60L)
			s = String.format("00:%02d", seconds % 60L);
		else
		if (seconds < 3600L)
			s = String.format("%02d:%02d", seconds / 60L, seconds % 60L);
		else
			s = String.format("%d:%02d:%02d", seconds / 60L / 60L, seconds / 60L % 60L, seconds % 60L);
		return s;
	}

	private void initViews() {
		findViews();
	}
	
	/**
	 * phoneNumberText marks that the lookups are done, so the findViewById calls run once per row
	 * instance rather than on every bind.
	 */
	private void findViews() {
		if (phoneNumberText != null) {
			return;
		}
		phoneNumberText = (TextView) findViewById(R.id.phone_number_text);
		nameText = (TextView) findViewById(R.id.name_text);
		dateText = (TextView) findViewById(R.id.date_text);
		timeText = (TextView) findViewById(R.id.time_text);
		tagText = (TextView) findViewById(R.id.tag_text);
		thumbnail = (ContactThumbnailImageView) findViewById(R.id.thumbnail);
		addContactIcon = (ImageView) findViewById(R.id.add_contact_icon);
		ratingIcon = (ImageView) findViewById(R.id.rating_icon);
		callTypeIcon = (ImageView) findViewById(R.id.call_type_icon);
		commentContainer = findViewById(R.id.comment_container);
		commentText = (TextView) findViewById(R.id.comment_text);
		ratingContainer = findViewById(R.id.rating_container);
		ratingGauge = (GaugeView) findViewById(R.id.signal_gauge);
		favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
		blockedView = findViewById(R.id.blocked_view);
		durationText = (TextView) findViewById(R.id.duration_text);
	}

	/**
	 * The first matching case sets the views and returns. A denied number gets the add-contact
	 * button. A non-local call log gets the unset icon. A contact-sourced call log shows the
	 * thumbnail. A directory entry, whether its own or linked, gets the in-contact button.
	 * Anything else gets the unknown placeholder, optionally replaced by a profile image.
	 */
	private void updateThumbnail(final IEntryDisplay display, Map profileImages) {
		// A recycled row drops the click handler that a directory entry bound before.
		addContactIcon.setOnClickListener(null);
		// Denial is checked first, so no later case can show the thumbnail or attach a click
		// handler for a denied number.
		if (DeniedNumberRepository.getInstance(getContext()).isDenied(display.getPhoneNumber())) {
			thumbnail.setVisibility(View.INVISIBLE);
			addContactIcon.setVisibility(View.VISIBLE);
			addContactIcon.setImageResource(R.drawable.btn_add_contact);
			return;
		}

		final IEntryDisplay linked = display.getLinkedEntry();
		if ((display instanceof CallLogEntry)) {
			CallLogEntry callLog = (CallLogEntry) display;
			if (!callLog.isLocal()) {
				thumbnail.setVisibility(View.INVISIBLE);
				addContactIcon.setVisibility(View.VISIBLE);
				addContactIcon.setImageResource(R.drawable.ic_entry_list_item_unset);
				return;
			}
			// This case leaves whatever image the thumbnail already holds; it is not reset here.
			if (callLog.getSource() == CallLogEntry.CallSource.CONTACT) {
				thumbnail.setVisibility(View.VISIBLE);
				addContactIcon.setVisibility(View.INVISIBLE);
				return;
			}
		}

		if ((display instanceof PhoneDirectoryEntry) || ((linked instanceof PhoneDirectoryEntry))) {
			// A directory entry on the display itself takes precedence over one linked to it.
			final PhoneDirectoryEntry directoryEntry = display instanceof PhoneDirectoryEntry ? (PhoneDirectoryEntry) display : (PhoneDirectoryEntry) linked;
			thumbnail.setVisibility(View.INVISIBLE);
			addContactIcon.setVisibility(View.VISIBLE);
			addContactIcon.setImageResource(R.drawable.btn_in_contact);
			addContactIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The denial is checked again at click time, so a number denied after binding
					// opens no editor.
					if (DeniedNumberRepository.getInstance(getContext()).isDenied(display.getPhoneNumber())) return;

					// ACTION_INSERT_OR_EDIT lets the user add the prefilled name and formatted
					// number to an existing contact or a new one.
					Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.setType("vnd.android.cursor.item/contact");
					intent.putExtra("name", directoryEntry.getName());
					intent.putExtra("phone", directoryEntry.getFormattedNumber());
					String company = directoryEntry.getCompanyName();
					// The company name is added only when non-empty, and it goes under the
					// "company" extra.
					if ((company != null) && (company.length() > 0))
						intent.putExtra("company", company);
					getContext().startActivity(intent);
				}
			});
			return;
		}

		addContactIcon.setVisibility(View.INVISIBLE);
		thumbnail.setVisibility(View.VISIBLE);
		// The unknown icon is set before any load, so a recycled row does not keep the previous
		// row's picture while Picasso fetches.
		thumbnail.setImageResource(R.drawable.ic_entry_list_item_unknown);

		// profileImages maps an address to an AttributeLoader.LookupResult, and its imageUrl is
		// loaded with the unknown icon as both placeholder and error image. The thumbnail is cast
		// to Picasso's Target, so ContactThumbnailImageView has to implement it.
		if ((profileImages != null) && (profileImages.containsKey(display.getAddress()))) {
			Logger.verbose(logTag, String.format("Picasso.with:%s -> %s", display.getAddress(), profileImages.get(display.getAddress())));
			Picasso.with(getContext())
			.load(((AttributeLoader.LookupResult) profileImages.get(display.getAddress())).imageUrl)
			.placeholder(R.drawable.ic_entry_list_item_unknown)
			.error(R.drawable.ic_entry_list_item_unknown)
			.into((Target) thumbnail);
		}
	}

	/**
	 * Shows only the first comment; a null or empty list hides the whole container.
	 */
	private void setComment(List<TextHolder> comments) {
		if ((comments != null) && (comments.size() != 0)) {
			commentContainer.setVisibility(View.VISIBLE);
			String s = comments.get(0).getText();
			commentText.setText(s);
			if (showFirstTagOnly) {
				commentText.setSingleLine(true);
				commentText.setLines(1);
			} else {
				commentText.setSingleLine(false);
				commentText.setLines(3);
			}
		} else {
			commentContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when the layout has no tag view. The tags are wrapped in parentheses: ["a",
	 * "b"] gives "(a, b)", or "(a)" when showFirstTagOnly is set.
	 */
	private void setTag(List<String> tags) {
		if (tagText != null) {
			if ((tags == null) || (tags.size() == 0)) {
				tagText.setVisibility(View.GONE);
			} else {
				if (showFirstTagOnly) {
					tagText.setText(String.format("(%s)", tags.get(0)));
					tagText.setSingleLine(true);
				} else {
					tagText.setText(String.format("(%s)", TextUtils.join(", ", tags)));
					tagText.setSingleLine(false);
				}
				tagText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void bind(final IEntryDisplay display, Map profileImages) {
		// Same as bindEntry with no highlight text.
		bindEntry(display, profileImages, null);
	}

	/**
	 * Fills the row in a fixed order: date and time, favorite and blocked markers, call-type icon
	 * and duration, then name, number and rating, and finally the thumbnail. updateThumbnail runs
	 * last, so it can replace or keep the thumbnail image that the reputation switch set.
	 */
	public void bindEntry(final IEntryDisplay display, Map profileImages, String highlightText) {
		// This call has to come first; every view field used below is null until findViews has
		// run.
		initViews();
		// The field keeps the raw address; the local numberLabel below holds the display text.
		number = display.getAddress();
		// The date and the time come from the same last-call date with two formats; with no date,
		// the whole last_call group is hidden.
		if (display.getLastCallDate() != null) {
			dateText.setText(formatDate(getContext().getString(R.string.msg_date_format), display.getLastCallDate()));
			timeText.setText(formatDate(getContext().getString(R.string.msg_time_format), display.getLastCallDate()));
			findViewById(R.id.last_call).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.last_call).setVisibility(View.GONE);
		}

		// directoryEntry is either the display itself or its linked entry, and it decides below
		// whether the rating gauge or a plain number is shown.
		PhoneDirectoryEntry directoryEntry = null;
		if ((display instanceof PhoneDirectoryEntry)) {
			directoryEntry = (PhoneDirectoryEntry) display;
		} else if ((display.getLinkedEntry() != null) && ((display.getLinkedEntry() instanceof PhoneDirectoryEntry))) {
			directoryEntry = (PhoneDirectoryEntry) display.getLinkedEntry();
		}
		if ((display instanceof BlockedEntry)) {
			favoriteIcon.setVisibility(View.GONE);
			blockedView.setVisibility(View.VISIBLE);
		} else {
			blockedView.setVisibility(View.GONE);
			// A row with no address gets no favorite icon.
			if (TextUtils.isEmpty(display.getAddress()))
				favoriteIcon.setVisibility(View.GONE);
			else
				favoriteIcon.setVisibility(View.VISIBLE);
		}

		// getCallType picks the icon: 0 hides it, 2 is outgoing, 3 is missed, and any other value
		// is incoming.
		switch (display.getCallType()) {
		case 2:
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_entry_list_item_outgoing);
			// getDuration is multiplied by 1000 and formatted as milliseconds: 125 gives "(02:05)".
			// Values below 1 show a plain label instead.
			if ((display instanceof CallLogEntry))
				if (((CallLogEntry) display).getDuration() < 1)
					durationText.setText(R.string.msg_outgoing_call);
				else
					durationText.setText(String.format(Locale.JAPAN, "(%s)", formatDuration(((CallLogEntry) display).getDuration() * 1000)));
			break;
		case 0:
			callTypeIcon.setVisibility(View.GONE);
			break;
		case 3:
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_entry_list_item_missed);
			if ((display instanceof CallLogEntry)) {
				CallDetail missedCall = null;
				// The lookup needs both the address and the call time; without either, the plain
				// missed-call text is shown.
				if (!TextUtils.isEmpty(display.getAddress()) && (display.getLastCallDate() != null))
					missedCall = missedCallLookup.findCallDetail(display.getAddress(), display.getLastCallDate().getTime());
				if (missedCall != null) {
					Logger.verbose(logTag, String.format(Locale.JAPAN, "[missed detail] call duration: %d", missedCall.ringTime));
					// The ring time in milliseconds is rounded up to whole seconds, so 2300 gives
					// 3.
					String duration = getContext().getString(R.string.msg_called_ring_time_format, (int) Math.ceil((double) missedCall.ringTime / 1000D));
					durationText.setText(duration);
				} else {
					Logger.verbose(logTag, "[missed detail] call duration: <none>");
					durationText.setText(R.string.msg_missed_call);
				}
			}
			break;
		default:
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_entry_list_item_incoming);
			if ((display instanceof CallLogEntry))
				if (((CallLogEntry) display).getDuration() < 1)
					durationText.setText(R.string.msg_incoming_call);
				else
					durationText.setText(String.format(Locale.JAPAN, "(%s)", formatDuration(((CallLogEntry) display).getDuration() * 1000)));
			break;
		}
		// INVISIBLE keeps the space in the layout so the other views do not shift. A recycled row
		// shows it again for a call-log entry.
		if (!(display instanceof CallLogEntry))
			durationText.setVisibility(View.INVISIBLE);
		else
			durationText.setVisibility(View.VISIBLE);
		
		final PhoneNumberDescriptionRepository repository = PhoneNumberDescriptionRepository.getInstance(getContext());
		// This description supplies the landline suffix in the number text and the label for
		// entries that are not call logs.
		final PhoneNumberDescription description = repository.findByPhoneNumber(display.getPhoneNumber(), null);
		String numberLabel;
		boolean isCallLog = display instanceof CallLogEntry;
		if (isCallLog) {
			// getOrigin swaps the number for a fixed label from a resource: 2 uses msg_ip_dial, 3
			// uses msg_blocked and 4 uses msg_private. A value of 1, or any other value, uses the
			// repository's display text.
			switch (((CallLogEntry) display).getOrigin()) {
			case 2:
				numberLabel = getContext().getString(R.string.msg_ip_dial);
				break;

			case 3:
				numberLabel = getContext().getString(R.string.msg_blocked);
				break;

			case 4:
				numberLabel = getContext().getString(R.string.msg_private);
				break;

			case 1:
			default:
				numberLabel = repository.findByPhoneNumber(display.getPhoneNumber(), null).getDisplayText();
				break;
			}
		} else {
			numberLabel = description.getDisplayText();
		}
		Context context = getContext();
		if (directoryEntry != null) {
			// A visible directory entry shows the gauge in place of the number text. Otherwise the
			// number is shown, with the description name appended in parentheses for landlines.
			if (directoryEntry.isVisible()) {
				ratingContainer.setVisibility(View.VISIBLE);
				phoneNumberText.setVisibility(View.GONE);
				ratingGauge.clear();
				// The gauge is cleared first because addSegment accumulates and rows are recycled.
				// Weights come from cleanCount, neutralCount and spamCount, in that order.
				ratingGauge.addSegment("Safe", directoryEntry.getCleanCount(), context.getResources().getColor(R.color.gauge_safe));
				ratingGauge.addSegment("Neutral", directoryEntry.getNeutralCount(), context.getResources().getColor(R.color.gauge_neutral));
				ratingGauge.addSegment("Abuse", directoryEntry.getSpamCount(), context.getResources().getColor(R.color.gauge_abuse));
				// The reputation level sets both the rating icon and the thumbnail image; any
				// other level leaves both as a previous bind set them.
				switch (directoryEntry.getReputationLevel()) {
				case NEUTRAL:
					ratingIcon.setImageResource(R.drawable.ic_rating_neutral);
					thumbnail.setImageResource(R.drawable.ic_entry_list_item_neutral);
					break;

				case ABUSE:
					ratingIcon.setImageResource(R.drawable.ic_rating_abuse);
					thumbnail.setImageResource(R.drawable.ic_entry_list_item_abuse);
					break;

				case CLEAN:
					ratingIcon.setImageResource(R.drawable.ic_rating_safe);
					thumbnail.setImageResource(R.drawable.ic_entry_list_item_safe);
					break;
				default:
					break;
	            }
			} else {
				ratingContainer.setVisibility(View.GONE);
				phoneNumberText.setVisibility(View.VISIBLE);
				if (description.type == LineType.LANDLINE) {
					phoneNumberText.setText(directoryEntry.getFormattedNumber() + "(" + description.name + ")");
				} else {
					phoneNumberText.setText(directoryEntry.getFormattedNumber());
				}
			}
			// A name that differs from the number is shown as the name. Failing that, the first
			// alias goes in the comment area unless ignoreComment is set. Otherwise numberLabel is
			// used as the name.
			if (!directoryEntry.isNameSameAsNumber()) {
				nameText.setVisibility(View.VISIBLE);
				commentContainer.setVisibility(View.GONE);
				nameText.setText(directoryEntry.getDisplayName());
			} else if (!ignoreComment && directoryEntry.getAliases().size() > 0) {
				nameText.setVisibility(View.GONE);
				commentContainer.setVisibility(View.VISIBLE);
				commentText.setText(directoryEntry.getAliases().get(0).getText());
			} else {
				nameText.setVisibility(View.VISIBLE);
				commentContainer.setVisibility(View.GONE);
				// "%s" with a single argument yields numberLabel's text, and a null label becomes
				// "null".
				nameText.setText(String.format("%s", numberLabel));
			}
		} else if ((display instanceof ILocalEntry) && ((ILocalEntry) display).isLocal()) {
			// A local entry without a directory entry shows its own name and formatted number,
			// with no gauge.
			nameText.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.GONE);
			phoneNumberText.setVisibility(View.VISIBLE);
			ratingContainer.setVisibility(View.GONE);
			nameText.setText(display.getName());
			if (description.type == LineType.LANDLINE) {
				phoneNumberText.setText(display.getFormattedNumber() + "(" + description.name + ")");
			} else {
				phoneNumberText.setText(display.getFormattedNumber());
			}
		} else {
			// Any other entry shows only numberLabel, in the number slot.
			nameText.setVisibility(View.GONE);
			commentContainer.setVisibility(View.GONE);
			phoneNumberText.setVisibility(View.VISIBLE);
			ratingContainer.setVisibility(View.GONE);
			phoneNumberText.setText(numberLabel);
		}
		// This runs after the reputation switch, whose thumbnail image it may override.
		updateThumbnail(display, profileImages);
		return;
	}

	public void refreshThumbnail(IEntryDisplay entry) {
		// Passing null for profileImages means no Picasso load starts, so the fallback case shows
		// only the unknown icon.
		updateThumbnail(entry, null);
	}

	public void setBulkSelectionMode(boolean bulkSelectionMode) {
		// findViewById runs on each call here, and the bulk-selection layout and saflag_horizontal
		// are never both visible.
		if (bulkSelectionMode) {
			findViewById(R.id.bulk_selection_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.saflag_horizontal).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bulk_selection_layout).setVisibility(View.GONE);
			findViewById(R.id.saflag_horizontal).setVisibility(View.VISIBLE);
		}
	}

	public void setIgnoreComment(boolean ignoreComment) {
		// Read on the next bindEntry; a row that is already bound does not change.
		this.ignoreComment = ignoreComment;
	}

	public void setShowFirstTagOnly(boolean showOnlyFirst) {
		// Read by setTag and setComment when they next run.
		showFirstTagOnly = showOnlyFirst;
	}
}
