/*
 * One-method interface that hands an SmsFilteringService instance to whoever implements it.
 */
package base;

import jp.renvinor.app.phone.service.SmsFilteringService;

/**
 * Injects SmsFilteringService; the service component implements it.
 */
public interface SmsFilteringServiceInjector {
    void inject(SmsFilteringService service);
}
