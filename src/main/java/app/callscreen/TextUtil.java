package app.callscreen;

import text.StringUtils;

public abstract class TextUtil {
    // Returns the text unchanged, or null when it is null or only whitespace
    public static final String nullIfBlank(CharSequence s) {
        if (s != null) {
            // "  a " returns "  a " and "   " returns null.
            String trimmed = StringUtils.trim(s.toString()).toString();
            if (trimmed != null && trimmed.length() > 0) {
                return s.toString();
            }
        }

        return null;
    }
}
