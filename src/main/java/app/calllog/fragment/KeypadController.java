/*
 * Drives an on-screen dial keypad that edits one TextView. Digit buttons insert at the cursor, the
 * backspace button deletes the character before it and repeats while held through
 * RepeatTouchListener, the clear button empties the text, and setFilteredText loads a number
 * reduced to digits. After each digit or backspace edit, the registered KeypadTextListener
 * receives the whole text. showResult and showKeypad swap visibility between the keypad view and
 * an optional result view. Buttons are looked up through the activity, so every id passed to the
 * set* methods must exist in the activity's current layout.
 */
package app.calllog.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class KeypadController {

    /**
     * Target of every edit; when it is an EditText, edits go through its Editable at the cursor,
     * otherwise the text is rebuilt as a string.
     */
    private final TextView textView;
    private final View primaryView;
    private final View secondaryView;
    /**
     * Used only to resolve button ids in findViewById.
     */
    private Activity activity;
    /**
     * May stay null, in which case edits notify no one.
     */
    private KeypadTextListener listener;

    public KeypadController(Activity activity, View keypadView, TextView textView, View resultView) {
        this.activity = activity;
        this.textView = textView;
        this.primaryView = keypadView;
        this.secondaryView = resultView;

        // Disabling the EditText keeps the user from typing into it directly, so its content
        // changes only through these keypad handlers.
        if (textView instanceof EditText) {
            ((EditText) textView).setEnabled(false);
        }
    }

    protected View findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * When no result view was supplied, this only hides the keypad.
     */
    public void showResult() {
        primaryView.setVisibility(View.GONE);
        if (secondaryView != null)
            secondaryView.setVisibility(View.VISIBLE);
    }

    /**
     * If the id is not in the layout, view is null and setOnClickListener throws.
     */
    public void setButtonListener(int buttonId, View.OnClickListener listener) {
        View view = findViewById(buttonId);
        view.setOnClickListener(listener);
    }

    public void setBackspaceButton(int buttonId) {
        final View view = findViewById(buttonId);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editable editable = textView.getEditableText();
                if (editable != null) {
                    // Deletes the one character before the cursor: text "0312" with the cursor at
                    // 4 runs delete(3, 4) and leaves "031"; a start of 0, or -1 with no selection,
                    // deletes nothing.
                    int start = textView.getSelectionStart();
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    // Without an Editable, the last character is dropped instead: "12" becomes
                    // "1", and empty text stays "".
                    int length = textView.length();
                    textView.setText(length > 0 ? textView.getText().toString().substring(0, length - 1) : "");
                }

                // The listener sees the text after the deletion.
                if (listener != null) {
                    listener.onTextChanged(textView.getText().toString());
                }
            }

        };

        // The same click listener serves a single tap and every repeat from the touch listener, so
        // both paths edit and notify identically.
        view.setOnClickListener(clickListener);
        view.setOnTouchListener(new RepeatTouchListener(this, clickListener));

    }

    public void setClearButton(int buttonId) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike digit and backspace edits, clearing does not notify the text listener.
                textView.setText("");
            }

        });
    }

    public void setDigitButton(int buttonId, final String digit) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editable editable = textView.getEditableText();

                if (editable != null) {
                    // Inserts at the cursor: "03" with the cursor at 1 and digit "5" becomes
                    // "053".
                    editable.insert(textView.getSelectionStart(), digit);
                } else {
                    // A plain TextView has no cursor to use, so the digit is appended to the end.
                    textView.setText(textView.getText() + digit);
                }

                if (listener != null) {
                    listener.onTextChanged(textView.getText().toString());
                }
            }

        });
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setTextListener(KeypadTextListener listener) {
        this.listener = listener;
    }

    public void setFilteredText(String filteredText) {
        // Null or empty input leaves the current text untouched.
        if (TextUtils.isEmpty(filteredText)) {
            return;
        }
        // Keeps only ASCII digits, for example "03-1234-5678" becomes "0312345678"; this path does
        // not call the text listener.
        filteredText = filteredText.replaceAll("[^0-9]", "");
        textView.setText(filteredText);
        // Digits typed next go after the number.
        if (textView instanceof EditText) {
            ((EditText) textView).setSelection(filteredText.length());
        }
    }

    /**
     * Receives the full keypad text after each digit or backspace edit.
     */
    public static interface KeypadTextListener {

        void onTextChanged(String text);

    }

    /**
     * The exact inverse of showResult.
     */
    public void showKeypad() {
        primaryView.setVisibility(View.VISIBLE);
        if (secondaryView != null)
            secondaryView.setVisibility(View.GONE);
    }

}
