/*
 * Supplies a BlockCountrySettingFragment's dependencies through a single injection call.
 */
package app.calllog.fragment;

import jp.renvinor.app.phone.activity2.fragment.BlockCountrySettingFragment;

public interface BlockCountryInjector {
  void inject(BlockCountrySettingFragment target);
}
