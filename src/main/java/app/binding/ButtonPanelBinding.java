/*
 * Binds the dialog_phone_number layout: a FrameLayout root holding two action buttons, two
 * ConstraintLayout sections, a label, a text field, two more buttons and six text values. Either
 * inflate overload builds that layout and passes its root to bind. bind resolves all fourteen
 * children by id in a fixed order and throws on the first one absent. The finished holder keeps
 * them in final fields for the caller to read, and getRoot returns the FrameLayout to place on
 * screen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class ButtonPanelBinding {
	@NonNull
	private final FrameLayout rootView;

	/**
	 * Found under the id action_button. Field names in this class do not follow the ids, so check
	 * bind before renaming either side.
	 */
	@NonNull
	public final Button button;

	/**
	 * Found under the id confirm_button.
	 */
	@NonNull
	public final Button button2;

	/**
	 * Found under top_layout; layoutConstraint2 below is the view with id confirmLayout.
	 */
	@NonNull
	public final ConstraintLayout layoutConstraint1;

	@NonNull
	public final ConstraintLayout layoutConstraint2;

	@NonNull
	public final TextView label;

	/**
	 * Found under input_phone_number; it is typed as a plain EditText.
	 */
	@NonNull
	public final EditText textInput;

	/**
	 * Found under number_first_button, and toggleButton2 under number_second_button; both are
	 * typed as plain Button despite their names.
	 */
	@NonNull
	public final Button toggleButton;

	@NonNull
	public final Button toggleButton2;

	/**
	 * value1 to value6 map one to one onto number_value_1 through number_value_6.
	 */
	@NonNull
	public final TextView value1;

	@NonNull
	public final TextView value2;

	@NonNull
	public final TextView value3;

	@NonNull
	public final TextView value4;

	@NonNull
	public final TextView value5;

	@NonNull
	public final TextView value6;

	private ButtonPanelBinding(@NonNull final FrameLayout rootView, @NonNull final Button button,
			@NonNull final Button button2, @NonNull final ConstraintLayout layoutConstraint1,
			@NonNull final ConstraintLayout layoutConstraint2, @NonNull final TextView label,
			@NonNull final EditText textInput, @NonNull final Button toggleButton,
			@NonNull final Button toggleButton2, @NonNull final TextView value1,
			@NonNull final TextView value2, @NonNull final TextView value3, @NonNull final TextView value4,
			@NonNull final TextView value5, @NonNull final TextView value6) {
		this.rootView = rootView;
		this.button = button;
		this.button2 = button2;
		this.layoutConstraint1 = layoutConstraint1;
		this.layoutConstraint2 = layoutConstraint2;
		this.label = label;
		this.textInput = textInput;
		this.toggleButton = toggleButton;
		this.toggleButton2 = toggleButton2;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.value4 = value4;
		this.value5 = value5;
		this.value6 = value6;
	}

	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ButtonPanelBinding inflate(@NonNull final LayoutInflater inflater) {
		// Passing no parent means the inflater ignores the root's own layout_ attributes until the
		// caller adds the view to a container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ButtonPanelBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// The parent, when given, only supplies layout parameters here. Attaching happens on the
		// next line so that bind receives the inflated FrameLayout rather than the parent. Calling
		// with attachToParent true and a null parent fails at addView.
		final var view = inflater.inflate(R.layout.dialog_phone_number, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static ButtonPanelBinding bind(@NonNull final View view) {
		// ViewBindings.findChildViewById searches the root's descendants, not the root itself. id
		// is reassigned inside each call so every failure branch reports the id just tried by its
		// resource name, for example Missing required view with ID: <package>:id/confirm_button.
		// Only the first missing view is reported; later ones are never checked.
		int id;
		final var button = ((android.widget.Button) ViewBindings.findChildViewById(view, (id = R.id.action_button)));
		if (button == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var button2 = ((android.widget.Button) ViewBindings.findChildViewById(view, (id = R.id.confirm_button)));
		if (button2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// If a view exists under the id but has another type, the cast throws ClassCastException
		// instead of the NullPointerException below.
		final var layoutConstraint1 = ((androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(view,
				(id = R.id.top_layout))
		);
		if (layoutConstraint1 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var layoutConstraint2 = ((androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(view,
				(id = R.id.confirmLayout))
		);
		if (layoutConstraint2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var label = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.label_text)));
		if (label == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var textInput = ((android.widget.EditText) ViewBindings.findChildViewById(view, (id = R.id.input_phone_number)));
		if (textInput == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var toggleButton = ((android.widget.Button) ViewBindings.findChildViewById(view, (id = R.id.number_first_button)));
		if (toggleButton == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var toggleButton2 = ((android.widget.Button) ViewBindings.findChildViewById(view, (id = R.id.number_second_button)));
		if (toggleButton2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value1 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_1)));
		if (value1 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value2 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_2)));
		if (value2 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value3 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_3)));
		if (value3 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value4 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_4)));
		if (value4 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value5 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_5)));
		if (value5 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var value6 = ((android.widget.TextView) ViewBindings.findChildViewById(view, (id = R.id.number_value_6)));
		if (value6 == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The root cast requires dialog_phone_number to have a FrameLayout at its top; any other
		// root type throws ClassCastException here.
		return new ButtonPanelBinding((android.widget.FrameLayout) view, button, button2,
				layoutConstraint1, layoutConstraint2,
				label, textInput, toggleButton,
				toggleButton2, value1, value2,
				value3, value4, value5,
				value6);
	}
}
