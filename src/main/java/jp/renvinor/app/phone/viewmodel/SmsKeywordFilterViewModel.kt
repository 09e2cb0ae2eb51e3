/*
 * Exposes the repository's keyword list and derives from it whether another keyword may be added,
 * recomputing that flag each time the list emits. Adds and deletes are launched in viewModelScope
 * and go straight to the repository, and the changed list then comes back through the same
 * collector.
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

class SmsKeywordFilterViewModel(private val repository: SmsKeywordFilterRepository) : ViewModel() {

    val keywords = repository.keywords

    private val canAddKeywordState = MutableLiveData(false)
    val canAddKeywords: LiveData<Boolean> = canAddKeywordState

    init {
        viewModelScope.launch {
            // The collector runs until viewModelScope is cancelled, and canAddKeywords stays false
            // until the first emission arrives.
            keywords.asFlow().collect { list ->
                val count = list.size
                updateCanAdd(count)
            }
        }
    }

    // 登録済みキーワードが 32 件未満のときだけ追加できる
    private fun updateCanAdd(count: Int) {
        canAddKeywordState.value = count < 32
    }

    fun addKeyword(keyword: SmsKeywordFilter) {
        viewModelScope.launch {
            repository.add(keyword)
        }
    }

    fun deleteKeyword(keyword: SmsKeywordFilter) {
        viewModelScope.launch {
            repository.delete(keyword)
        }
    }
}
