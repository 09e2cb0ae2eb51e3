/*
 * Binds dialog_keyword_input: a ConstraintLayout holding a Material TextInputLayout and a
 * TextInputEditText. inflate builds the layout and passes the root to bind. bind resolves both
 * views by id, throws on a missing one, and returns them with the root that getRoot exposes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class InputFieldBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final TextInputEditText textInput;

	@NonNull
	public final TextInputLayout textInputLayout;

	private InputFieldBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final TextInputEditText textInput,
			@NonNull final TextInputLayout textInputLayout) {
		this.rootView = rootView;
		this.textInput = textInput;
		this.textInputLayout = textInputLayout;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static InputFieldBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static InputFieldBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot stays false so bind gets the inflated root rather than the parent;
		// attaching, when requested, needs a non-null parent.
		final var view = inflater.inflate(R.layout.dialog_keyword_input, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static InputFieldBinding bind(@NonNull final View view) {
		// findChildViewById searches every descendant of the root, so the edit text is found under
		// edit_text_dialog even when it sits inside text_input_layout. The error names whichever
		// id fails first.
		int id;
		final var textInput = ((com.google.android.material.textfield.TextInputEditText) ViewBindings.findChildViewById(view,
				(id = R.id.edit_text_dialog))
		);
		if (textInput == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var textInputLayout = ((com.google.android.material.textfield.TextInputLayout) ViewBindings.findChildViewById(view,
				(id = R.id.text_input_layout))
		);
		if (textInputLayout == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The layout's root must be a ConstraintLayout or this cast throws ClassCastException.
		return new InputFieldBinding((ConstraintLayout) view, textInput, textInputLayout);
	}
}
