package N42;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.util.ObjectsCompat;

public abstract class InputConnectionCompat {

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat content, int flags, Bundle options);
    }

    /**
     * Returns a wrapper that offers content commits to the listener first. All three arguments
     * must be non-null.
     */
    public static InputConnection createWrapper(InputConnection inputConnection, EditorInfo editorInfo, final OnCommitContentListener listener) {
        ObjectsCompat.requireNonNull(inputConnection, "inputConnection must be non-null");
        ObjectsCompat.requireNonNull(editorInfo, "editorInfo must be non-null");
        ObjectsCompat.requireNonNull(listener, "onCommitContentListener must be non-null");
        // false marks the wrapper as not mutable, so the wrapped connection cannot be replaced
        // later.
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle options) {
                // If the listener returns true, the commit is consumed. Otherwise the wrapped
                // connection handles it. A null info reaches the listener as null.
                if (listener.onCommitContent(InputContentInfoCompat.wrap(inputContentInfo), flags, options)) {
                    return true;
                }
                return super.commitContent(inputContentInfo, flags, options);
            }
        };
    }
}
