package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import app.service.CountryCodeRepository;

public abstract class CountryCodeRepositoryModule implements Factory {

    public static CountryCodeRepository provideCountryCodeRepository(Context context) {
        // Passed through checkNotNullFromProvides and cast; the cast throws on another type.
        return (CountryCodeRepository) Preconditions.checkNotNullFromProvides(ServiceFactory.ServiceFactoryDefaults.provideCountryCodeRepository(context));
    }
}
