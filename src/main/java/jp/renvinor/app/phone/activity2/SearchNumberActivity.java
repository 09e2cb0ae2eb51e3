/*
 * Number search driven by an on-screen dial pad. A KeypadController wires up the digit, clear and
 * backspace buttons, and every text change reloads the fragment's entries for the typed digits.
 * Extra buttons open the show-or-create-contact screen for the digits, place a call, or open the
 * contacts list. Touching the toolbar's search field switches to SearchFreewordActivity and
 * finishes this screen. When started with a tel: URI, the first onResume copies that number into
 * the keypad and loads entries for it.
 */
package jp.renvinor.app.phone.activity2;

import androidx.core.view.MenuItemCompat;

import app.calllog.fragment.CallLogListBaseFragment;
import app.calllog.fragment.KeypadController;
import app.calllog.fragment.SearchNumberFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;

public class SearchNumberActivity extends SearchBaseActivity {
    protected String tag = "SearchNumberActivity";
    private KeypadController keypad;
    /**
     * Makes the tel: handling one-shot, so later resumes with the same intent do not overwrite
     * what the user has typed.
     */
    private boolean dialerHandled = false;

    @Override
    protected CallLogListBaseFragment createFragment() {
        return SearchNumberFragment.newInstance();
    }

    public KeypadController getKeypad() {
        return keypad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The banner view goes to the keypad only when shouldShowAd is true; otherwise the keypad
        // receives null.
        keypad = new KeypadController(this, findViewById(R.id.dialpad),
                findViewById(R.id.digits),
                shouldShowAd() ? findViewById(R.id.banner) : null);

        keypad.setDigitButton(R.id.zero, "0");
        keypad.setDigitButton(R.id.one, "1");
        keypad.setDigitButton(R.id.two, "2");
        keypad.setDigitButton(R.id.three, "3");
        keypad.setDigitButton(R.id.four, "4");
        keypad.setDigitButton(R.id.five, "5");
        keypad.setDigitButton(R.id.six, "6");
        keypad.setDigitButton(R.id.seven, "7");
        keypad.setDigitButton(R.id.eight, "8");
        keypad.setDigitButton(R.id.nine, "9");
        keypad.setDigitButton(R.id.pound, "#");
        keypad.setDigitButton(R.id.star, "*");

        keypad.setClearButton(R.id.clear);
        keypad.setBackspaceButton(R.id.backspace);

        keypad.setButtonListener(R.id.dialer_add_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current text of the digits view; for the digits 0312 the URI becomes
                // tel:0312.
                Intent showOrCreateContactIntent =
                        new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                                Uri.parse("tel:" + ((TextView)SearchNumberActivity.this.findViewById(R.id.digits)).getText())
                        );
                startActivity(showOrCreateContactIntent);
            }
        });

        keypad.setButtonListener(R.id.dialer_dial, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening a dialer, which Android
                // allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        RenvinorApplication.UrlFactory.telUri(((TextView)SearchNumberActivity.this.findViewById(R.id.digits)).getText()));
                startActivity(intent);
            }
        });

        keypad.setButtonListener(R.id.dialer_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("content://contacts/people/"));
                // NEW_TASK starts the contacts screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        keypad.setTextListener(new KeypadController.KeypadTextListener() {
            public void onTextChanged(String text) {
                // Fires on every keypad change, so each digit pressed reloads the list.
                fragment.loadEntries(text);
            }
        });

        keypad.showKeypad();

        // The ad is hidden right after loading, and nothing in this class shows it again.
        View adView = loadGoogleAd();
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.searchHintColor));
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is consumed, and only ACTION_DOWN switches screens, so the
                // move and up events of the same touch do nothing.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return true;
                }

                Intent intent = new Intent(SearchNumberActivity.this, SearchFreewordActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the free-word search does not
                // return here.
                finish();
                return true;
            }
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent i = getIntent();
        Log.d(tag, "P3: onResume");
        Uri uri = i.getData();
        // Example: intent data tel:0312345678 has scheme tel and scheme-specific part 0312345678,
        // which fills the keypad and the list. A null URI or any other scheme skips this block.
        if (!dialerHandled && uri != null && "tel".equals(uri.getScheme())) {
            Log.i(tag, "Dialer called for: " + uri.getSchemeSpecificPart());
            keypad.setFilteredText(uri.getSchemeSpecificPart());
            fragment.loadEntries(uri.getSchemeSpecificPart());
        }
        // Set on every resume, whether or not anything was handled, so only the first onResume can
        // act on the intent.
        dialerHandled = true;
    }
}
