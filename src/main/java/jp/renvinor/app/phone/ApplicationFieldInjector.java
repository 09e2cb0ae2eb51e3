/*
 * Gives `AppComponentImpl` write access to `RenvinorApplication`'s `keywordFilterRepository` and
 * `workerFactory` fields during application injection.
 */
package jp.renvinor.app.phone;

import app.sms.repository.SmsKeywordFilterRepository;
import app.work.MapWorkerFactory;

public abstract class ApplicationFieldInjector {
    public static void setKeywordFilterRepository(RenvinorApplication instance, SmsKeywordFilterRepository repository) {
        instance.keywordFilterRepository = repository;
    }

    public static void setWorkerFactory(RenvinorApplication instance, MapWorkerFactory factory) {
        instance.workerFactory = factory;
    }
}
