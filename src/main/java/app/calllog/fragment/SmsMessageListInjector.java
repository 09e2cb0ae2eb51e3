package app.calllog.fragment;

import jp.renvinor.app.phone.activity2.fragment.SmsMessageListFragment;

public interface SmsMessageListInjector {
    /**
     * Fills the dependencies of the SmsMessageListFragment passed to inject.
     */
    void inject(SmsMessageListFragment fragment);
}
