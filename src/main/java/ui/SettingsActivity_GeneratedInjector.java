package ui;

import jp.renvinor.app.phone.activity2.SettingsActivity;

/**
 * Injects SettingsActivity; the activity component implements it.
 */
public interface SettingsActivity_GeneratedInjector {
    void inject(SettingsActivity activity);
}
