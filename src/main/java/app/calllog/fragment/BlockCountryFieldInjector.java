/*
 * Static helpers that assign the country code repository and the block number service into a
 * BlockCountrySettingFragment's fields, one field per call, with no checks.
 */
package app.calllog.fragment;

import jp.renvinor.app.phone.activity2.fragment.BlockCountrySettingFragment;

import app.service.BlockNumberService;
import app.service.CountryCodeRepository;

public abstract class BlockCountryFieldInjector {
  public static void injectCountryListService(BlockCountrySettingFragment target, CountryCodeRepository countryListService){
    target.countryListService = countryListService;
  }
  public static void injectBlockNumberService(BlockCountrySettingFragment target, BlockNumberService blockNumberService){
    target.blockNumberService = blockNumberService;
  }
}
