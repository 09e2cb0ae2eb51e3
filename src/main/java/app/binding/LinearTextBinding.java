/*
 * Binds view_permission_row: a LinearLayout root holding a header text, a nested LinearLayout list
 * and a further text. inflate builds the layout and hands the root to bind. bind resolves the
 * three children by id, throws on the first missing one, and wraps them with the root that getRoot
 * returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class LinearTextBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final TextView header;

	/**
	 * Found under row_list. It is a container in its own right, so views added to it at run time
	 * are not fields of this binding.
	 */
	@NonNull
	public final LinearLayout list;

	@NonNull
	public final TextView text;

	private LinearTextBinding(@NonNull final LinearLayout rootView, @NonNull final TextView header,
			@NonNull final LinearLayout list, @NonNull final TextView text) {
		this.rootView = rootView;
		this.header = header;
		this.list = list;
		this.text = text;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LinearTextBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LinearTextBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final var view = inflater.inflate(R.layout.view_permission_row, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static LinearTextBinding bind(@NonNull final View view) {
		// id is set inside each lookup so a failure can name the missing resource, for example
		// Missing required view with ID: <package>:id/row_list. The search skips the root itself
		// and covers its descendants.
		int id;
		final var header = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.header)));
		if (header == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var list = ((android.widget.LinearLayout) ViewBindings.findChildViewById(view, (id = R.id.row_list)));
		if (list == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var text = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.text)));
		if (text == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Here the root must be a LinearLayout, unlike most bindings in this package; a
		// ConstraintLayout root would throw ClassCastException.
		return new LinearTextBinding((android.widget.LinearLayout) view, header, list, text);
	}
}
