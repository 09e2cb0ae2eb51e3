/*
 * Inflates item_sms_message and resolves its ten child views by id into final fields, so code
 * filling a message row reads them directly instead of searching. inflate passes the newly built
 * root to bind. bind looks up every child in a fixed order, throws a NullPointerException naming
 * the first id that is absent, and builds the holder with the ConstraintLayout root that getRoot
 * returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.view.ContactThumbnailImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for an SMS message row with ten required children, including a custom thumbnail view, a
 * ConstraintLayout Group and three Space views.
 */
public final class ContactItemBinding2 {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final TextView content;

	/**
	 * Typed as the app's ContactThumbnailImageView. The layout must declare that class, or a
	 * subclass of it, under image_icon, or the cast in bind fails.
	 */
	@NonNull
	public final ContactThumbnailImageView imageIcon;

	@NonNull
	public final TextView itemDate;

	@NonNull
	public final ImageView itemNoticeIcon;

	@NonNull
	public final TextView itemNumber;

	@NonNull
	public final TextView itemSender;

	/**
	 * A ConstraintLayout Group's visibility is applied to every view it references in the layout.
	 * Setting it on noticeGroup therefore shows or hides those views together; the layout decides
	 * which views they are.
	 */
	@NonNull
	public final androidx.constraintlayout.widget.Group noticeGroup;

	/**
	 * spaceExpanded1 to spaceExpanded3 are required like any other child, so removing one from the
	 * layout makes bind throw even though a Space draws nothing.
	 */
	@NonNull
	public final Space spaceExpanded1;

	@NonNull
	public final Space spaceExpanded2;

	@NonNull
	public final Space spaceExpanded3;

	/**
	 * Private; only bind calls it, after every argument has passed its null check.
	 */
	private ContactItemBinding2(@NonNull final ConstraintLayout rootView,
			@NonNull final TextView content,
			@NonNull final ContactThumbnailImageView imageIcon, @NonNull final TextView itemDate,
			@NonNull final ImageView itemNoticeIcon, @NonNull final TextView itemNumber,
			@NonNull final TextView itemSender,
			@NonNull final Group noticeGroup, @NonNull final Space spaceExpanded1,
			@NonNull final Space spaceExpanded2, @NonNull final Space spaceExpanded3) {
		this.rootView = rootView;
		this.content = content;
		this.imageIcon = imageIcon;
		this.itemDate = itemDate;
		this.itemNoticeIcon = itemNoticeIcon;
		this.itemNumber = itemNumber;
		this.itemSender = itemSender;
		this.noticeGroup = noticeGroup;
		this.spaceExpanded1 = spaceExpanded1;
		this.spaceExpanded2 = spaceExpanded2;
		this.spaceExpanded3 = spaceExpanded3;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ContactItemBinding2 inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflating with attachToRoot false keeps the returned view as the row's own root for
		// bind, while a given parent still lends layout parameters. When attachToParent is true,
		// parent must be non-null or addView fails.
		final var view = inflater.inflate(R.layout.item_sms_message, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static ContactItemBinding2 bind(@NonNull final View view) {
		// id is assigned inside each findChildViewById call so the failure branch can name the id
		// that was just tried. For example, a missing item_date gives Missing required view with
		// ID: <package>:id/item_date. The search covers the root's descendants only.
		int id;
		final var content = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.content)));
		if (content == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The cast targets the app's own view class, so a plain ImageView under image_icon would
		// throw ClassCastException here rather than the NullPointerException below.
		final var imageIcon = ((jp.renvinor.app.phone.view.ContactThumbnailImageView) ViewBindings.findChildViewById(view, (id = R.id.image_icon)));
		if (imageIcon == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var itemDate = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.item_date)));
		if (itemDate == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var itemNoticeIcon = ((android.widget.ImageView) ViewBindings.findChildViewById(view, (id = R.id.item_notice_icon)));
		if (itemNoticeIcon == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var itemNumber = ((android.widget.TextView) ViewBindings.findChildViewById(view,
				(id = R.id.item_number))
		);
		if (itemNumber == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var itemSender = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.item_sender)));
		if (itemSender == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Group is a View subclass, so findChildViewById finds it like any widget, and a layout
		// that lacks it fails the same way.
		final var noticeGroup = ((androidx.constraintlayout.widget.Group) ViewBindings.findChildViewById(view, (id = R.id.notice_group)));
		if (noticeGroup == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The three Space lookups run last, so if a Space and an earlier child are both missing,
		// the error names the earlier child.
		final var spaceExpanded1 = ((android.widget.Space) ViewBindings.findChildViewById(view,
				(id = R.id.space_expanded_1))
		);
		if (spaceExpanded1 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var spaceExpanded2 = ((android.widget.Space) ViewBindings.findChildViewById(view,
				(id = R.id.space_expanded_2))
		);
		if (spaceExpanded2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var spaceExpanded3 = ((android.widget.Space) ViewBindings.findChildViewById(view,
				(id = R.id.space_expanded_3))
		);
		if (spaceExpanded3 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Argument order must match the private constructor's parameter list; the root cast needs
		// a ConstraintLayout at the top of item_sms_message.
		return new ContactItemBinding2((ConstraintLayout) view, content, imageIcon, itemDate,
				itemNoticeIcon, itemNumber, itemSender,
				noticeGroup, spaceExpanded1, spaceExpanded2,
				spaceExpanded3);
	}
}
