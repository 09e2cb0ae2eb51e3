package N42;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps an InputContentInfo behind a private interface. Each public accessor forwards to it.
 */
public final class c_2 {
    private final b_2 a;

    private static final class a_2 implements b_2 {
        final InputContentInfo a;

        a_2(Object info) {
            // Any object other than an InputContentInfo fails here with a ClassCastException.
            this.a = (InputContentInfo) info;
        }

        @Override
        public Uri a() {
            return this.a.getContentUri();
        }

        @Override
        public void b() {
            this.a.requestPermission();
        }

        @Override
        public Uri c() {
            return this.a.getLinkUri();
        }

        @Override
        public Object d() {
            return this.a;
        }

        @Override
        public ClipDescription getDescription() {
            return this.a.getDescription();
        }
    }

    public static c_2 f(Object info) {
        if (info == null) {
            // A null info gives a null wrapper rather than a wrapper around null.
            return null;
        }
        return new c_2(new a_2(info));
    }

    private c_2(b_2 impl) {
        this.a = impl;
    }

    public Uri a() {
        return this.a.a();
    }

    /**
     * Forwards to getDescription of the wrapped info.
     */
    public ClipDescription b() {
        return this.a.getDescription();
    }

    public Uri c() {
        return this.a.c();
    }

    /**
     * Forwards to requestPermission of the wrapped info.
     */
    public void d() {
        this.a.b();
    }

    /**
     * Returns the wrapped InputContentInfo itself.
     */
    public Object e() {
        return this.a.d();
    }

    private interface b_2 {
        Uri a();

        void b();

        Uri c();

        Object d();

        ClipDescription getDescription();
    }
}
