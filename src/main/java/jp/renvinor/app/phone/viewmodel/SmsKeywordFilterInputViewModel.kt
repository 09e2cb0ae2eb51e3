/*
 * Checks a candidate SMS filter keyword against a length range and against keywords already
 * stored. The stored ones are mirrored from the repository's observed list. Results go out as
 * `isValid` and an optional error text; saveKeyword persists through the repository without
 * validating.
 */
package jp.renvinor.app.phone.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.sms.filter.SmsKeywordFilter
import kotlinx.coroutines.launch
import app.sms.repository.SmsKeywordFilterRepository
import jp.renvinor.app.phone.R
import resources.ResourceProvider

class SmsKeywordFilterInputViewModel(
    private val repository: SmsKeywordFilterRepository,
    private val resourceProvider: ResourceProvider,
) : ViewModel() {
    /**
     * Empty until the first emission arrives, so until then every keyword passes the duplicate
     * check.
     */
    private var keywords: List<SmsKeywordFilter> = emptyList()

    private val validState = MutableLiveData(false)
    val isValid: LiveData<Boolean>
        get() = validState

    private val errorMessage = MutableLiveData<String?>(null)
    val error: LiveData<String?>
        get() = errorMessage

    init {
        viewModelScope.launch {
            repository.observeKeywords().asFlow().collect {
                keywords = it
            }
        }
    }

    private fun containsKeyword(keyword: String): Boolean {
        // Exact, case-sensitive match against stored keywords.
        return keywords.any { it.keyword == keyword }
    }

    private fun isLengthValid(keyword: String): Boolean {
        // Inclusive range: one character or 33 characters fail, 2 and 32 pass.
        return keyword.length in 2..32
    }

    fun saveKeyword(keyword: String) {
        viewModelScope.launch {
            repository.saveKeyword(keyword)
        }
    }

    /**
     * Uses postValue, so it may be called from any thread. A length failure clears the error text,
     * while a duplicate shows the "already registered" message.
     */
    fun validate(keyword: String) {
        if (!isLengthValid(keyword)) {
            validState.postValue(false)
            errorMessage.postValue(null)
            return
        }

        if (containsKeyword(keyword)) {
            validState.postValue(false)
            errorMessage.postValue(resourceProvider.getString(R.string.sms_keyword_already_registered))
            return
        }

        validState.postValue(true)
        errorMessage.postValue(null)
    }
}
