package ui;

import jp.renvinor.app.phone.activity2.MainActivity;

/**
 * Injects MainActivity; the activity component implements it.
 */
public interface MainActivity_GeneratedInjector {
    void inject(MainActivity activity);
}
