package N42;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

public abstract class EditorInfoCompat {
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    // Kind 0 tests for a low surrogate, kind 1 for a high surrogate.
    private static boolean isCutOnSurrogate(CharSequence text, int index, int kind) {
        if (kind != 0) {
            if (kind != 1) {
                return false;
            }
            return Character.isHighSurrogate(text.charAt(index));
        }
        return Character.isLowSurrogate(text.charAt(index));
    }

    // Text, web and number password variations.
    private static boolean isPasswordInputType(int inputType) {
        // Masking with 4095 keeps only the class and variation bits of the input type.
        int variation = inputType & 4095;
        return variation == 129 || variation == 225 || variation == 18;
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence subText, int subTextStart) {
        Preconditions.checkNotNull(subText);
        // From API 30 the platform method does the work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, subText, subTextStart);
            return;
        }
        int selStart = editorInfo.initialSelStart;
        int selEnd = editorInfo.initialSelEnd;
        // Makes the selection relative to subText, with start <= end even when reversed. Example:
        // sel 15..10 with subTextStart 5 gives start 5, end 10.
        int start = selStart > selEnd ? selEnd - subTextStart : selStart - subTextStart;
        int end = selStart > selEnd ? selStart - subTextStart : selEnd - subTextStart;
        int length = subText.length();
        // If subText does not cover the whole selection, the surrounding text is cleared instead.
        if (subTextStart >= 0 && start >= 0 && end <= length) {
            // Password fields never publish their text.
            if (isPasswordInputType(editorInfo.inputType)) {
                setSurroundingText(editorInfo, null, 0, 0);
                return;
            } else if (length <= 2048) {
                setSurroundingText(editorInfo, subText, start, end);
                return;
            } else {
                trimLongSurroundingText(editorInfo, subText, start, end);
                return;
            }
        }
        setSurroundingText(editorInfo, null, 0, 0);
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, text, 0);
        } else {
            // Treats the whole text as starting at offset 0.
            setInitialSurroundingSubText(editorInfo, text, 0);
        }
    }

    private static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // A null text stores null, which clears the surrounding text. Otherwise a copy is stored.
        SpannableStringBuilder spannableStringBuilder = text != null ? new SpannableStringBuilder(text) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    // Keeps at most 2048 characters around the selection; a selection longer than 1024 is left out.
    private static void trimLongSurroundingText(EditorInfo editorInfo, CharSequence subText, int selStart, int selEnd) {
        int selLength = selEnd - selStart;
        int keptSelLength = selLength > 1024 ? 0 : selLength;
        int afterLength = subText.length() - selEnd;
        int budget = 2048 - keptSelLength;
        // Roughly 80% of the budget goes before the selection. Example: length 5000, selection
        // 3000..3010 gives budget 2038, with 408 characters after and 1630 before, so from = 1370
        // and the total is 2048.
        int afterCount = Math.min(afterLength, budget - Math.min(selStart, (int) (budget * 0.8d)));
        int beforeCount = Math.min(selStart, budget - afterCount);
        int from = selStart - beforeCount;
        // Starting on a low surrogate would split a pair, so that character is skipped.
        if (isCutOnSurrogate(subText, from, 0)) {
            from++;
            beforeCount--;
        }
        // Ending on a high surrogate would split a pair, so that character is dropped.
        if (isCutOnSurrogate(subText, (selEnd + afterCount) - 1, 1)) {
            afterCount--;
        }
        int total = beforeCount + keptSelLength + afterCount;
        CharSequence text;
        // If the selection is kept, the slice is one contiguous run. Otherwise the before and
        // after parts are joined, and the head and end offsets are equal.
        if (keptSelLength == selLength) {
            text = subText.subSequence(from, total + from);
        } else {
            text = TextUtils.concat(subText.subSequence(from, beforeCount + from), subText.subSequence(selEnd, selEnd + afterCount));
        }
        // The selection offsets are relative to the trimmed text.
        setSurroundingText(editorInfo, text, beforeCount, beforeCount + keptSelLength);
    }

    private abstract static class Api30Impl {
        static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence subText, int subTextStart) {
            editorInfo.setInitialSurroundingSubText(subText, subTextStart);
        }
    }
}
