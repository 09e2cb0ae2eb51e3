package app.db;

import android.content.Context;

import app.service.CountryCodeRepository;

public abstract class SecondaryServiceModule implements M3.a_2 {

    public static CountryCodeRepository provideSecondaryService(Context context) {
        // Passed through L3.b_2.c and cast; the cast throws on another type.
        return (CountryCodeRepository) L3.b_2.c(ServiceFactory.ServiceFactoryDefaults.provideCountryCodeRepository(context));
    }
}
