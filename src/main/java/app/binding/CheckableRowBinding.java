package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a row with a checkbox, a description, a preview image and a title under a
 * ConstraintLayout root.
 */
public final class CheckableRowBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final CheckBox checkbox;

	@NonNull
	public final TextView description;

	@NonNull
	public final ImageView preview;

	@NonNull
	public final TextView title;

	private CheckableRowBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final CheckBox checkbox, @NonNull final TextView description,
			@NonNull final ImageView preview, @NonNull final TextView title) {
		this.rootView = rootView;
		this.checkbox = checkbox;
		this.description = description;
		this.preview = preview;
		this.title = title;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static CheckableRowBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot false so the returned view is the row root, not the parent.
		final var view = inflater.inflate(2131492967, parent, false);
		// Requires a non-null parent when attaching.
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static CheckableRowBinding bind(@NonNull final View view) {
		// Set before each lookup so the thrown message names the missing view's resource.
		int id;
		// Lookups stop at the first missing view, and later ones are not checked.
		final var checkbox = ((android.widget.CheckBox) ViewBindings.findChildViewById(view, (id = 2131296447)));
		if (checkbox == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var description = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = 2131296615)));
		if (description == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var preview = ((android.widget.ImageView) ViewBindings.findChildViewById(view, (id = 2131296685)));
		if (preview == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var title = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = 2131296968)));
		if (title == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Throws ClassCastException here if the layout root is not a ConstraintLayout.
		return new CheckableRowBinding((ConstraintLayout) view, checkbox,
				description, preview, title);
	}
}
