package N42;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps an InputContentInfo behind a private interface. Each public accessor forwards to it.
 */
public final class InputContentInfoCompat {
    private final Impl a;

    private static final class Api25Impl implements Impl {
        final InputContentInfo a;

        Api25Impl(Object info) {
            // Any object other than an InputContentInfo fails here with a ClassCastException.
            this.a = (InputContentInfo) info;
        }

        @Override
        public Uri getContentUri() {
            return this.a.getContentUri();
        }

        @Override
        public void requestPermission() {
            this.a.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return this.a.getLinkUri();
        }

        @Override
        public Object getInputContentInfo() {
            return this.a;
        }

        @Override
        public ClipDescription getDescription() {
            return this.a.getDescription();
        }
    }

    public static InputContentInfoCompat wrap(Object info) {
        if (info == null) {
            // A null info gives a null wrapper rather than a wrapper around null.
            return null;
        }
        return new InputContentInfoCompat(new Api25Impl(info));
    }

    private InputContentInfoCompat(Impl impl) {
        this.a = impl;
    }

    public Uri getContentUri() {
        return this.a.getContentUri();
    }

    /**
     * Forwards to getDescription of the wrapped info.
     */
    public ClipDescription getDescription() {
        return this.a.getDescription();
    }

    public Uri getLinkUri() {
        return this.a.getLinkUri();
    }

    /**
     * Forwards to requestPermission of the wrapped info.
     */
    public void requestPermission() {
        this.a.requestPermission();
    }

    /**
     * Returns the wrapped InputContentInfo itself.
     */
    public Object unwrap() {
        return this.a.getInputContentInfo();
    }

    private interface Impl {
        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();

        Object getInputContentInfo();

        ClipDescription getDescription();
    }
}
