package app.calllog.fragment;

import jp.renvinor.app.phone.activity2.fragment.BlockCountrySettingFragment;

import app.service.BlockNumberService;
import app.service.CountryCodeRepository;

/**
 * Assigns fields directly, so those fields must stay accessible from this package.
 */
public abstract class BlockCountryFieldInjector {
  public static void injectDenyStore(BlockCountrySettingFragment target, CountryCodeRepository denyStore){
    target.countryListService = denyStore;
  }
  public static void injectCountryModel(BlockCountrySettingFragment target, BlockNumberService countryModel){
    target.blockNumberService = countryModel;
  }
}
