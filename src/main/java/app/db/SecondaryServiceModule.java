package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import app.service.CountryCodeRepository;

public abstract class SecondaryServiceModule implements Factory {

    public static CountryCodeRepository provideSecondaryService(Context context) {
        // Passed through checkNotNullFromProvides and cast; the cast throws on another type.
        return (CountryCodeRepository) Preconditions.checkNotNullFromProvides(ServiceFactory.ServiceFactoryDefaults.provideCountryCodeRepository(context));
    }
}
