/*
 * Binds fragment_recycler_list: a ConstraintLayout with a RecyclerView, an empty-state text and a
 * progress bar. inflate builds it and passes the root to bind. bind resolves the three children by
 * id, throws on the first missing one, and returns them with the root. getRoot returns that root
 * to place on screen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class RecyclerListBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final RecyclerView recyclerView;

	/**
	 * Found under text_empty, and progressBar under list_progress. The three views are independent
	 * fields, so choosing which one is visible is left to the caller.
	 */
	@NonNull
	public final TextView textEmpty;

	@NonNull
	public final ProgressBar progressBar;

	private RecyclerListBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final RecyclerView recyclerView, @NonNull final TextView textEmpty,
			@NonNull final ProgressBar progressBar) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
		this.textEmpty = textEmpty;
		this.progressBar = progressBar;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecyclerListBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot stays false so bind receives the inflated root; when attachToParent is
		// true, parent must be non-null.
		final var view = inflater.inflate(R.layout.fragment_recycler_list, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static RecyclerListBinding bind(@NonNull final View view) {
		// id is assigned inside each lookup so the failure branch names the id that was absent,
		// for example Missing required view with ID: <package>:id/list_recycler. Checking stops at
		// the first gap.
		int id;
		final var recyclerView = ((androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(view,
				(id = R.id.list_recycler))
		);
		if (recyclerView == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var textEmpty = ((android.widget.TextView) ViewBindings.findChildViewById(view,
				(id = R.id.text_empty))
		);
		if (textEmpty == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		final var progressBar = ((android.widget.ProgressBar) ViewBindings.findChildViewById(view,
				(id = R.id.list_progress))
		);
		if (progressBar == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// Requires a ConstraintLayout as the layout's root; any other type throws
		// ClassCastException.
		return new RecyclerListBinding((ConstraintLayout) view, recyclerView, textEmpty,
				progressBar);
	}
}
