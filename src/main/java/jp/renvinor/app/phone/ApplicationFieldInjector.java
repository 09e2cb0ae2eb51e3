package jp.renvinor.app.phone;

import androidx.hilt.work.HiltWorkerFactory;

import repository.KeywordFilterRepository;

/**
 * Writes the fields directly, so they must stay visible to this package.
 */
public abstract class ApplicationFieldInjector {
    public static void setRepository(RenvinorApplication instance, KeywordFilterRepository repository) {
        instance.keywordFilters = repository;
    }

    public static void setWorkerFactory(RenvinorApplication instance, HiltWorkerFactory factory) {
        instance.workerFactory = factory;
    }
}
