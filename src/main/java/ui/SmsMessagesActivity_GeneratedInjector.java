package ui;

import jp.renvinor.app.phone.activity2.SmsMessagesActivity;

/**
 * Injects SmsMessagesActivity; the activity component implements it.
 */
public interface SmsMessagesActivity_GeneratedInjector {
    void inject(SmsMessagesActivity activity);
}
