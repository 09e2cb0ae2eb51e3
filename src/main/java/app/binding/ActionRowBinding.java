/*
 * Wraps the view_action_row layout so callers can reach its button, preview image and text without
 * their own lookups. inflate builds the layout and hands its root to bind. bind finds each
 * required child by id, stops at the first one that is absent, and stores the rest with the
 * ConstraintLayout root in one holder with final fields. getRoot returns that root for adding to a
 * screen or list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ActionRowBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final Button button;

	@NonNull
	public final ImageView preview;

	@NonNull
	public final TextView text;

	private ActionRowBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final Button button, @NonNull final ImageView preview,
			@NonNull final TextView text) {
		this.rootView = rootView;
		this.button = button;
		this.preview = preview;
		this.text = text;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActionRowBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflating against parent with attachToRoot false lets the parent supply layout
		// parameters while still returning the layout's own root rather than the parent, and bind
		// needs that root; attaching is then done by hand on the next line. When attachToParent is
		// true, parent must be non-null or addView fails.
		final var view = inflater.inflate(R.layout.view_action_row, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static ActionRowBinding bind(@NonNull final View view) {
		// Each lookup assigns id inside the call so the shared failure branch can turn the id that
		// just failed into its resource name. For example, a missing row_button gives the message
		// Missing required view with ID: <package>:id/row_button.
		int id;
		final var button = ((android.widget.Button) ViewBindings.findChildViewById(view, (id = R.id.row_button)));
		if (button == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var preview = ((android.widget.ImageView) ViewBindings.findChildViewById(view, (id = R.id.preview)));
		if (preview == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var text = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.row_text)));
		if (text == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The cast requires view_action_row to have a ConstraintLayout at its top; any other root
		// type throws ClassCastException here.
		return new ActionRowBinding((ConstraintLayout) view, button,
				preview, text);
	}
}
