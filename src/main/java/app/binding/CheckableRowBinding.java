/*
 * Binds the view_checkable_row layout: a ConstraintLayout row with a check box, an icon, and title
 * and subtitle text. inflate builds the layout and hands the root to bind. bind resolves the four
 * children by id, throws on the first one missing, and returns them together with the root.
 * getRoot gives the row back for a list or container.
 */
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

import jp.renvinor.app.phone.R;

public final class CheckableRowBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final CheckBox checkBox;

	/**
	 * Found under the id description. iconImage is found under icon and titleText under title, so
	 * the field names do not match the ids.
	 */
	@NonNull
	public final TextView subtitleText;

	@NonNull
	public final ImageView iconImage;

	@NonNull
	public final TextView titleText;

	/**
	 * Parameter order follows bind's lookup order (check box, subtitle, icon, title); keep the two
	 * in step when adding a view.
	 */
	private CheckableRowBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final CheckBox checkBox, @NonNull final TextView subtitleText,
			@NonNull final ImageView iconImage, @NonNull final TextView titleText) {
		this.rootView = rootView;
		this.checkBox = checkBox;
		this.subtitleText = subtitleText;
		this.iconImage = iconImage;
		this.titleText = titleText;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static CheckableRowBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflating with attachToRoot false returns the row's own root, which bind needs; the
		// optional parent only lends layout parameters. When attachToParent is true, parent must
		// be non-null.
		final var view = inflater.inflate(R.layout.view_checkable_row, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static CheckableRowBinding bind(@NonNull final View view) {
		// id is set inside each lookup so a failure names the resource that was missing. For
		// example, an absent title gives Missing required view with ID: <package>:id/title.
		// Checking stops at the first gap.
		int id;
		final var checkBox = ((android.widget.CheckBox) ViewBindings.findChildViewById(view, (id = R.id.checkbox)));
		if (checkBox == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var subtitleText = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.description)));
		if (subtitleText == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var iconImage = ((android.widget.ImageView) ViewBindings.findChildViewById(view, (id = R.id.icon)));
		if (iconImage == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var titleText = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.title)));
		if (titleText == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Requires a ConstraintLayout as the layout's root; any other type throws
		// ClassCastException.
		return new CheckableRowBinding((ConstraintLayout) view, checkBox,
				subtitleText, iconImage, titleText);
	}
}
