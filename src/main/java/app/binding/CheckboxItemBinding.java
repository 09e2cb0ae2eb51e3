/*
 * Binds element_country_checkbox, whose root view is itself a GenericCheckbox. The binding
 * therefore has no child lookups: bind casts the root and stores it twice.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.view.GenericCheckbox;

public final class CheckboxItemBinding {
	@NonNull
	private final GenericCheckbox rootView;

	@NonNull
	public final GenericCheckbox checkbox;

	private CheckboxItemBinding(@NonNull final GenericCheckbox rootView,
			@NonNull final GenericCheckbox checkbox) {
		this.rootView = rootView;
		this.checkbox = checkbox;
	}

	@NonNull
	public GenericCheckbox getRoot() {
		return rootView;
	}

	@NonNull
	public static CheckboxItemBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final var view = inflater.inflate(R.layout.element_country_checkbox, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static CheckboxItemBinding bind(@NonNull final View view) {
		// The explicit check throws a NullPointerException naming rootView before the cast. A root
		// of any other type throws ClassCastException on the next line.
		if (view == null) {
			throw new NullPointerException("rootView");
		}
		final var checkbox = (GenericCheckbox) view;
		// The same object fills both fields, so checkbox and getRoot() always return one view.
		return new CheckboxItemBinding(checkbox, checkbox);
	}
}
