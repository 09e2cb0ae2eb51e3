/*
 * Thin wrapper over TelnaviInfoDao. get and lookup run the same query, so cache[address] works,
 * and a miss returns null.
 */
package app.sms.repository

import app.sms.filter.SmsRenvinorInfo
import sms.dao.TelnaviInfoDao

/**
 * The cache of sender infos from the server, keyed by the queried originating address. Calls
 * block; callers run them off the main thread.
 */
class CacheRepository(private val dao: TelnaviInfoDao) {

    operator fun get(originatingAddress: String): SmsRenvinorInfo? = lookup(originatingAddress)

    fun lookup(originatingAddress: String): SmsRenvinorInfo? = dao.find(originatingAddress)

    fun save(info: SmsRenvinorInfo) = dao.save(info)
}
