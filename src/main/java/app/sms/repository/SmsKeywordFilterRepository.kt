/*
 * Reads go to the DAO directly or through one lazily created LiveData that keywords,
 * observeKeywords and observeAll all share, so observers see the same stream. Writes switch to
 * Dispatchers.IO themselves, so callers can invoke them from the main thread.
 */
package app.sms.repository

import androidx.lifecycle.LiveData
import app.sms.filter.SmsKeywordFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sms.dao.KeywordFilterDao

/**
 * The keyword filters on the Room keyword table. getAll and listKeywordFilters block, so callers
 * run them off the main thread.
 */
class SmsKeywordFilterRepository(private val dao: KeywordFilterDao) {

    val keywords: LiveData<List<SmsKeywordFilter>> by lazy { dao.observeAll() }

    fun observeKeywords(): LiveData<List<SmsKeywordFilter>> = keywords

    fun observeAll(): LiveData<List<SmsKeywordFilter>> = keywords

    fun getAll(): List<SmsKeywordFilter> = dao.getAll()

    fun listKeywordFilters(madeByUser: Boolean): List<SmsKeywordFilter> = dao.listByMadeByUser(madeByUser)

    suspend fun add(filter: SmsKeywordFilter) = withContext(Dispatchers.IO) { dao.insert(filter) }

    /**
     * Builds the filter through SmsKeywordFilter.create with only the keyword named, then inserts
     * it on Dispatchers.IO through add.
     */
    suspend fun saveKeyword(keyword: String) = add(SmsKeywordFilter.create(keyword = keyword))

    suspend fun delete(filter: SmsKeywordFilter) = withContext(Dispatchers.IO) { dao.delete(filter) }
}
