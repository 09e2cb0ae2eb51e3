/*
 * Binds dialog_rate_me: a ConstraintLayout holding a title, a message, an icon and three more text
 * views. Either inflate overload builds the layout and passes its root to bind. bind resolves the
 * six children by id in a fixed order, throws on the first one absent, and keeps them with the
 * root in final fields. getRoot returns that root for a caller to show.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ItemSummaryBinding {
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Field names do not follow the ids: label is rate_title, label2 is rate_message, preview is
	 * rate_icon, value is rate_now, value2 is rate_later and value3 is text. Check bind before
	 * renaming.
	 */
	@NonNull
	public final TextView label;

	@NonNull
	public final TextView label2;

	@NonNull
	public final ImageView preview;

	@NonNull
	public final TextView value;

	@NonNull
	public final TextView value2;

	@NonNull
	public final TextView value3;

	private ItemSummaryBinding(@NonNull final ConstraintLayout rootView, @NonNull final TextView label,
			@NonNull final TextView label2, @NonNull final ImageView preview,
			@NonNull final TextView value, @NonNull final TextView value2,
			@NonNull final TextView value3) {
		this.rootView = rootView;
		this.label = label;
		this.label2 = label2;
		this.preview = preview;
		this.value = value;
		this.value2 = value2;
		this.value3 = value3;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemSummaryBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemSummaryBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot stays false so the returned view is the dialog's own root, which bind
		// needs. With attachToParent true, parent must be non-null.
		final var view = inflater.inflate(R.layout.dialog_rate_me, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static ItemSummaryBinding bind(@NonNull final View view) {
		// Each lookup assigns id inside the call so the failure branch names the id that was
		// missing. For example, an absent rate_later gives Missing required view with ID:
		// <package>:id/rate_later. Only the first gap is reported.
		int id;
		final var label = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.rate_title)));
		if (label == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var label2 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.rate_message)));
		if (label2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var preview = ((android.widget.ImageView) ViewBindings.findChildViewById(view, (id = R.id.rate_icon)));
		if (preview == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.rate_now)));
		if (value == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value2 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.rate_later)));
		if (value2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Unlike the rate_ ids above, this is the plain text id, also used by other layouts. The
		// search is confined to this root, so it returns the first match in this subtree.
		final var value3 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.text)));
		if (value3 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The root cast needs a ConstraintLayout at the top of dialog_rate_me; any other type
		// throws ClassCastException.
		return new ItemSummaryBinding((ConstraintLayout) view, label, label2,
				preview, value, value2,
				value3);
	}
}
