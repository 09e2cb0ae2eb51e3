/*
 * Lets code fill BlockCountrySettingActivity's fields by passing the activity to inject.
 */
package settinginjection;

import jp.renvinor.app.phone.activity2.setting.BlockCountrySettingActivity;

/**
 * Injects BlockCountrySettingActivity; the activity component implements it.
 */
public interface BlockCountrySettingActivityEntryPoint {
    void inject(BlockCountrySettingActivity activity);
}
