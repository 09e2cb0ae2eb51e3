package app.callscreen;

import kotlin.text.StringsKt;

public abstract class TextUtil {
    // Returns the text unchanged, or null when it is null or only whitespace
    public static final String nullIfBlank(CharSequence s) {
        if (s != null) {
            // "  a " returns "  a " and "   " returns null.
            String trimmed = StringsKt.trim((CharSequence) s.toString()).toString();
            if (trimmed != null && trimmed.length() > 0) {
                return s.toString();
            }
        }

        return null;
    }
}
