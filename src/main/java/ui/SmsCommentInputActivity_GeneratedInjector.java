package ui;

import jp.renvinor.app.phone.activity2.SmsCommentInputActivity;

/**
 * Injects SmsCommentInputActivity; the activity component implements it.
 */
public interface SmsCommentInputActivity_GeneratedInjector {
    void inject(SmsCommentInputActivity activity);
}
