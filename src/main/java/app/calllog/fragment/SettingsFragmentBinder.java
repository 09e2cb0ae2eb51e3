/*
 * Static injection helper that stores the given BlockNumberService in a SettingsFragment's
 * settingsRepository field.
 */
package app.calllog.fragment;

import app.service.BlockNumberService;

public abstract class SettingsFragmentBinder {

   public static void bindRepository(SettingsFragment target, BlockNumberService repository) {
      target.settingsRepository = repository;
   }
}
