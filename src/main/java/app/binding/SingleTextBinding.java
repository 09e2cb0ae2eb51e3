/*
 * Binds view_single_text, a ConstraintLayout holding one TextView. inflate builds the layout and
 * passes the root to bind, which finds the text by id, throws if it is absent, and returns it with
 * the root that getRoot gives back.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class SingleTextBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final TextView text;

	private SingleTextBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final TextView text) {
		this.rootView = rootView;
		this.text = text;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static SingleTextBinding inflate(@NonNull final LayoutInflater inflater) {
		// A null parent means the root's layout_ attributes are ignored until the view is added
		// somewhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SingleTextBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final var view = inflater.inflate(R.layout.view_single_text, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static SingleTextBinding bind(@NonNull final View view) {
		// The id is captured so a failure reads Missing required view with ID: <package>:id/text.
		// The search covers the root's descendants, not the root.
		int id;
		final var text = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.text)));
		if (text == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The root must be a ConstraintLayout or this cast throws ClassCastException.
		return new SingleTextBinding((ConstraintLayout) view, text);
	}
}
