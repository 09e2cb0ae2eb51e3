package app.model

/**
 * A country calling code, stored as type "intl" with the code as its number; 81 is Japan.
 */
data class InternationalPrefix(val countryPrefix: Int) : NumberPrefix("intl", countryPrefix.toString())
