package app.calllog.fragment;

import jp.renvinor.app.phone.activity2.fragment.SmsMessageListFragment;

public interface SmsMessageListListener {
    /**
     * Called with the fragment after its message list updates.
     */
    void onSmsMessageListUpdated(SmsMessageListFragment fragment);
}
