/*
 * Supplies only the address that DocumentBaseActivity requests through getDocumentUrl.
 */
package jp.renvinor.app.phone.activity2;

import ui.DocumentBaseActivity;

/**
 * The release notes, opened from the main menu.
 */
public class ReleaseNoteActivity extends DocumentBaseActivity {
    @Override
    protected String getDocumentUrl() {
        return "https://www.app-vendor.example/static/android/release_note.txt";
    }
}
