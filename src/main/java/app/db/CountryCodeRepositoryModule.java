/*
 * Static Dagger provider for CountryCodeRepository: it passes the Context to
 * ServiceFactory.ServiceFactoryDefaults and returns the number description store that comes back.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import app.service.CountryCodeRepository;

public abstract class CountryCodeRepositoryModule implements Factory {

    public static CountryCodeRepository provideCountryCodeRepository(Context context) {
        // checkNotNullFromProvides fails on a null from the factory.
        return Preconditions.checkNotNullFromProvides(ServiceFactory.ServiceFactoryDefaults.provideCountryCodeRepository(context));
    }
}
