package ui;

import jp.renvinor.app.phone.activity2.CommentInputActivity;

/**
 * Injects CommentInputActivity; the activity component implements it.
 */
public interface CommentInputActivity_GeneratedInjector {
    void inject(CommentInputActivity activity);
}
