package entrypoints;

import activityinjection.SmsNoticeActivityEntryPoint;
import settinginjection.BlockCountrySettingActivityEntryPoint;
import ui.CommentInputActivity_GeneratedInjector;
import ui.MainActivity_GeneratedInjector;
import ui.SettingsActivity_GeneratedInjector;
import ui.SmsCommentInputActivity_GeneratedInjector;
import ui.SmsKeywordFilterSettingsActivity_GeneratedInjector;
import ui.SmsMessagesActivity_GeneratedInjector;

/**
 * Every activity injector that the activity component implements.
 */
public interface ActivityContract
    extends MainActivity_GeneratedInjector, SettingsActivity_GeneratedInjector, CommentInputActivity_GeneratedInjector,
        SmsCommentInputActivity_GeneratedInjector, SmsMessagesActivity_GeneratedInjector,
        SmsKeywordFilterSettingsActivity_GeneratedInjector, SmsNoticeActivityEntryPoint,
        BlockCountrySettingActivityEntryPoint {
}
