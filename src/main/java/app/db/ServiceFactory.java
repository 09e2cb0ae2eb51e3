/*
 * Static providers that return singletons through getInstance(context): DeniedNumberRepository
 * serves as the BlockNumberService and PhoneNumberDescriptionRepository as the
 * CountryCodeRepository, so the Dagger modules never construct these stores themselves.
 */
package app.db;

import android.content.Context;

import app.blocking.DeniedNumberRepository;
import app.blocking.PhoneNumberDescriptionRepository;
import app.service.BlockNumberService;
import app.service.CountryCodeRepository;

/**
 * The app-wide stores that BlockNumberServiceModule and CountryCodeRepositoryModule hand out: the
 * one deny list and the one number description database.
 */
public final class ServiceFactory {

    public static final class ServiceFactoryDefaults {

        public static BlockNumberService provideBlockNumberService(Context context) {
            // Every call goes through getInstance, so all callers share the instance that it
            // returns.
            return DeniedNumberRepository.getInstance(context);
        }

        public static CountryCodeRepository provideCountryCodeRepository(Context context) {
            return PhoneNumberDescriptionRepository.getInstance(context);
        }
    }
}
