/*
 * Pages the SMS items of one message kind, read from the saved-state key "kind", 30 at a time
 * going backwards from a timestamp, and publishes them as list states. refresh starts either at
 * the current time or at the last shown item's date, and loadIfNeeded decides whether to reload
 * from the top. loadPage appends each page with formatted dates and publishes Preloaded, then
 * launches a job on its own main-thread scope that fills in blank names and publishes Loaded.
 * Empty is posted once no job is pending and nothing was loaded.
 */
package jp.renvinor.app.phone.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.blocking.PhoneNumberDescriptionRepository
import app.calllist.SmsMessageItem
import app.sms.filter.MessageKind
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import app.sms.SmsInfoRepository
import app.sms.SmsMessageItemsRepository

class SmsMessageKindListViewModel(
    application: Application,
    private val repository: SmsMessageItemsRepository,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    @Inject
    lateinit var renvinorSmsInfoRepositoryFactory: SmsInfoRepository.Factory

    /**
     * Construction fails with IllegalArgumentException when the saved state has no "kind" entry.
     */
    private val kind: MessageKind = requireNotNull(savedStateHandle["kind"])

    /**
     * Built on first use, so the factory must be injected before the first page with unnamed items
     * reaches applyResolvedDetails.
     */
    private val smsInfoRepository by lazy {
        renvinorSmsInfoRepositoryFactory.create(
            PhoneNumberDescriptionRepository.getInstance(application)
        )
    }

    /**
     * Shown list, written under lock by loadPage and applyResolvedDetails, which each assign a new
     * list.
     */
    private var items: MutableList<SmsMessageItem> = mutableListOf()
    private val state = MutableLiveData<SmsMessageListState>()
    val uiState: LiveData<SmsMessageListState> = state

    /**
     * Start date of the last refresh; refresh skips a request from the same date, so repeated
     * calls for the same last item load only one page.
     */
    private var lastRefreshTime: Long = 0L

    /**
     * Kept apart from viewModelScope; the name lookup jobs run here, and onCleared cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val jobs = mutableListOf<Job>()
    private val handler = Handler(Looper.getMainLooper())

    private val lock = Any()
    private var needsInitialLoad = true

    /**
     * 初回ロード用のフラグと最終リフレッシュ時刻をリセットする。
     */
    fun reset() {
        needsInitialLoad = true
        lastRefreshTime = 0L
    }

    /**
     * - 初回（needsInitialLoad=true）は無条件に refresh(true)
     * - 以降は先頭メッセージ日付を DB の最新と 1 回比較し、新しいものがあれば refresh(true)。
     *   無ければ再読込しない
     */
    fun loadIfNeeded() {
        viewModelScope.launch {
            if (needsInitialLoad) {
                refresh(true)
                needsInitialLoad = false
            } else if (hasNewerMessages()) {
                refresh(true)
                needsInitialLoad = false
            }
        }
    }

    fun refresh(isInitialLoad: Boolean = false) {
        viewModelScope.launch {
            val date = if (!isInitialLoad && items.isNotEmpty()) {
                items.last().date
            } else {
                System.currentTimeMillis()
            }

            // Example: two scroll-end calls while the last item's date is 5000 both compute 5000,
            // and the second one returns here without loading.
            if (date == lastRefreshTime) return@launch
            state.value = SmsMessageListState.Idle
            lastRefreshTime = date

            val newItems = repository.loadSmsMessageItems(date - 1, 30, kind)
            loadPage(newItems, isInitialLoad)
        }
    }

    /**
     * 表示中の先頭メッセージの date と DB 上の最新 1 件の date を比較する。
     * items が空なら true、DB に 1 件も無い場合は false を返す。
     * loadIfNeeded() からのみ呼ばれる。
     */
    private suspend fun hasNewerMessages(): Boolean {
        val currentTop = items.firstOrNull()?.date ?: return true
        val newest = repository.loadSmsMessageItems(System.currentTimeMillis(), 1, kind)
        if (newest.isEmpty()) return false
        // Example: the top shown item at 1000 and the newest in the database at 1500 give true, so
        // loadIfNeeded reloads from now.
        return currentTop < newest.first().date
    }

    private suspend fun applyResolvedDetails(
        head: Int,
        page: List<SmsMessageItem>
    ) {
        val rawRequest = page
            .filter { it.name.isEmpty() }
            .map { it.originatingAddress }

        // With no unnamed item, no Loaded state follows, and the Preloaded state for this page
        // stays.
        if (rawRequest.isEmpty()) return

        val smsInfo = withContext(Dispatchers.IO) { smsInfoRepository.getSmsInfoMulti(rawRequest) }

        synchronized(lock) {
            val all = items.toMutableList()
            val updated = page.map {
                val info = smsInfo[it.originatingAddress]
                if (info != null) {
                    val resolved = it.copy(name = info.name)
                    repository.appendOtherSenderCount(resolved)
                } else {
                    it
                }
            }
            // Example: head 30 and a 30-item page replace indices 30 to 59; this assumes items
            // still hold the page at head, which is why an initial load cancels pending jobs.
            all.subList(head, head + updated.size).clear()
            all.addAll(head, updated)
            items = all
            state.value = SmsMessageListState.Loaded(all)
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    private fun formatDate(timestamp: Long): String {
        val now = ZonedDateTime.now()
        val date = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())

        val daysDiff = ChronoUnit.DAYS.between(date, now)
        val yearsDiff = ChronoUnit.YEARS.between(date, now)

        // Example: a message from today shows as HH:mm, one from three days ago as a short
        // weekday, one from over a year ago as a year count, and others as MM/dd.
        return when {
            daysDiff == 0L -> DateTimeFormatter.ofPattern("HH:mm").format(date)
            daysDiff in 1..6 -> DateTimeFormatter.ofPattern("EEE").format(date)
            yearsDiff >= 1 -> "${yearsDiff}年前"
            else -> DateTimeFormatter.ofPattern("MM/dd").format(date)
        }
    }

    private suspend fun loadPage(page: List<SmsMessageItem>, isInitialLoad: Boolean) {
        var head = 0
        synchronized(lock) {
            // An initial load discards the previously shown items, and cancels the name lookups
            // still pending for them, whose head would point past the new list.
            val currentItems = if (isInitialLoad) {
                jobs.toList().forEach { it.cancel() }
                mutableListOf()
            } else {
                this.items.toMutableList()
            }
            this.items = currentItems
            // head is the index where this page begins in the shown list, and it is passed to the
            // lookup job.
            head = currentItems.size
            page.forEach {
                it.formattedDate = formatDate(it.date)
            }
            currentItems.addAll(page)

            state.value = SmsMessageListState.Preloaded(currentItems, isInitialLoad)
        }

        val job = scope.launch { applyResolvedDetails(head, page) }
        jobs.add(job)

        // Runs when the job completes or is cancelled, and handler.post moves the empty check onto
        // the main looper.
        job.invokeOnCompletion {
            jobs.remove(job)
            if (jobs.isEmpty()) {
                // Empty is posted on the main looper after the last pending resolution job ends,
                // when no item was loaded.
                handler.post {
                    if (items.isEmpty()) state.value = SmsMessageListState.Empty
                }
            }
        }
    }
}
