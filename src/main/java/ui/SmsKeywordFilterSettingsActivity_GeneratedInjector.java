package ui;

import jp.renvinor.app.phone.activity2.SmsKeywordFilterSettingsActivity;

/**
 * Injects SmsKeywordFilterSettingsActivity; the activity component implements it.
 */
public interface SmsKeywordFilterSettingsActivity_GeneratedInjector {
    void inject(SmsKeywordFilterSettingsActivity activity);
}
