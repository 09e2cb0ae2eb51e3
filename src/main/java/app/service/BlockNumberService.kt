/*
 * getPrefixes and removePrefix are generic over the NumberPrefix subclass, so a caller can fetch,
 * for example, only the InternationalPrefix entries by their class.
 */
package app.service

import app.model.NumberPrefix

/**
 * Blocked number prefixes (country codes among them); DeniedNumberRepository stores them.
 */
interface BlockNumberService {
    fun addPrefix(type: NumberPrefix)

    fun <T : NumberPrefix> getPrefixes(type: Class<T>): Set<T>

    fun <T : NumberPrefix> removePrefix(type: T)
}
