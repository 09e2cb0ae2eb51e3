package activityinjection;

import jp.renvinor.app.phone.activity2.SmsNoticeActivity;

/**
 * Injects SmsNoticeActivity; the activity component implements it.
 */
public interface SmsNoticeActivityEntryPoint {
    void inject(SmsNoticeActivity activity);
}
