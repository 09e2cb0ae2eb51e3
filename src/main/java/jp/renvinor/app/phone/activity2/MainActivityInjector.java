/*
 * Static helper that stores the given keyword filter repository in the activity's filterRepository
 * field.
 */
package jp.renvinor.app.phone.activity2;

import app.sms.repository.SmsKeywordFilterRepository;

public abstract class MainActivityInjector {
   public static void injectHelper(MainActivity activity, SmsKeywordFilterRepository filterRepository) {
      activity.filterRepository = filterRepository;
   }
}
