/*
 * Binds dialog_web_view, a ConstraintLayout holding one WebView. inflate builds the layout and
 * hands the root to bind, which finds the WebView by id, throws if it is missing, and returns it
 * with the root that getRoot exposes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import jp.renvinor.app.phone.R;

public final class WebViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final WebView webView;

	private WebViewBinding(@NonNull final ConstraintLayout rootView, @NonNull final WebView webView) {
		this.rootView = rootView;
		this.webView = webView;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static WebViewBinding inflate(@NonNull final LayoutInflater inflater) {
		// A null parent means the root's layout_ attributes are ignored until the caller adds the
		// view.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WebViewBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final var view = inflater.inflate(R.layout.dialog_web_view, parent, false);
		if (attachToParent)
			parent.addView(view);
		return bind(view);
	}

	@NonNull
	public static WebViewBinding bind(@NonNull final View view) {
		// The id is captured inside the call so a failure names it, giving Missing required view
		// with ID: <package>:id/web_view.
		int id;
		final var webView = ((android.webkit.WebView) ViewBindings.findChildViewById(view, (id = R.id.web_view)));
		if (webView == null) {
			final var missingId = view.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The root must be a ConstraintLayout or this cast throws ClassCastException.
		return new WebViewBinding((ConstraintLayout) view, webView);
	}
}
