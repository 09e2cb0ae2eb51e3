/*
 * Country.prefix builds a new InternationalPrefix on every read; for example, code 81 gives a
 * prefix whose number is "81".
 */
package app.service

import app.model.InternationalPrefix

/**
 * Country calling codes that can be blocked; PhoneNumberDescriptionRepository reads them from numbers.db.
 */
interface CountryCodeRepository {
    fun listCountries(): List<Country>

    data class Country(val code: Int, val name: String, val label: String) {
        val prefix get() = InternationalPrefix(code)
    }
}
