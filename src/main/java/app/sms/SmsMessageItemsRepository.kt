/*
 * Builds a page of SMS list items in one of two ways: from the most recent threads, or for a
 * message kind by walking stored per-message metadata backwards in time and loading the matching
 * messages. Both paths run on the IO dispatcher and end in a shared enrichment step that fills in
 * names, photos and kinds from contacts, metadata and a sender cache. Any exception on either path
 * is reported and returns an empty page.
 */
package app.sms

import app.calllist.SmsMessageItem
import app.core.Logger
import app.model.ErrorReport
import app.sms.filter.MessageKind
import app.sms.repository.CacheRepository
import app.sms.repository.SmsMessageMetaDataRepository
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SmsMessageItemsRepository(
	private val smsMessagesRepository: SmsRepository,
	private val contactRepository: ContactLookup,
	private val smsMessageMetaDataRepository: SmsMessageMetaDataRepository,
	private val cacheRepository: CacheRepository,
) {
	/**
	 * MessageKind.NONE selects the thread-based load, and every other kind goes through the
	 * metadata paging loop.
	 */
	suspend fun loadSmsMessageItems(startTime: Long, pageSize: Int, kind: MessageKind): List<
			SmsMessageItem> {
		return withContext(Dispatchers.IO) {
			when (kind) {
				MessageKind.NONE -> getSmsMessageItems(startTime, pageSize)
				else -> getAndProcessSmsMessageItemsWithKind(kind, startTime, pageSize)
			}
		}
	}

	private suspend fun getAndProcessSmsMessageItemsWithKind(
		kind: MessageKind,
		startTime: Long,
		pageSize: Int,
	): List<SmsMessageItem> {
		val messages = mutableListOf<SmsMessageItem>()

		try {
			var remainingItems = pageSize
			var currentTime = startTime

			// The loop stops when the page is full, when no metadata remains from currentTime, or
			// when a batch resolves to no messages. For example, with a pageSize of 20, keeping 12
			// messages from the first batch leaves 8, and the next batch keeps at most 8.
			while (remainingItems > 0) {
				val batch: List<SmsMessageMetaData> =
					smsMessageMetaDataRepository.query(kind = kind, from = currentTime, size = pageSize)

				if (batch.isEmpty()) {
					break
				}

				val smsMessages = smsMessagesRepository.loadMessagesByIds(
					batch.map { data -> Pair(data.threadId, data.messageId) }
				)

				// Each query asks for a full pageSize of metadata, so trimming to remainingItems
				// is what keeps the page at pageSize items or fewer.
				val remainingMessages = smsMessages.take(remainingItems)

				// 一致するメッセージがないメタデータを保存
				if (remainingMessages.size < batch.size) {
					val removedMessages = batch.filter { data ->
						!remainingMessages.any { message ->
							message.threadId == data.threadId && message.id == data.messageId
						}
					}
					smsMessageMetaDataRepository.save(removedMessages)
				}

				if (remainingMessages.isEmpty()) {
					break
				}

				remainingItems -= remainingMessages.size
				// The next query starts one below the last kept message's date, so a last date of
				// 5000 makes the next query begin at 4999.
				currentTime = remainingMessages.last().date - 1
				messages.addAll(remainingMessages)
			}

			return enrichSmsMessageItems(messages)
		} catch (e: Exception) {
			RenvinorApplication.logAnalyticsEvent(
				ErrorReport.FetchKindSmsCrash(e)
			)
			Logger.verbose(
				"RenvinorSmsMessagesRepository",
				"getAndProcessSmsMessageItemsWithKind: ${e.localizedMessage}"
			)

			return emptyList()
		}
	}

	private suspend fun getSmsMessageItems(startTime: Long, pageSize: Int): List<SmsMessageItem> {
		try {
			val threadIds = smsMessagesRepository.loadRecentThreads(startTime, pageSize)
			val smsMessageItems = smsMessagesRepository.loadMessages(threadIds)

			return enrichSmsMessageItems(smsMessageItems)
		} catch (e: Exception) {
			RenvinorApplication.logAnalyticsEvent(
				ErrorReport.FetchAllSmsCrash(e)
			)
			Logger.verbose(
				"RenvinorSmsMessagesRepository",
				"getSmsMessageItems: ${e.localizedMessage}"
			)

			return emptyList()
		}
	}

	/**
	 * Each item is changed in place and the same list is returned. A contact match wins outright:
	 * it sets the name, photo and GENERAL kind, and skips the metadata and cache lookups.
	 */
	private fun enrichSmsMessageItems(smsMessageItems: List<SmsMessageItem>): List<SmsMessageItem> {
		for (smsMessageItem in smsMessageItems) {
			// アドレス帳から取得する。
			val contact = contactRepository.lookup(smsMessageItem.originatingAddress)
			if (contact != null) {
				smsMessageItem.name = contact.name
				smsMessageItem.photoUri = contact.uri
				smsMessageItem.kind = MessageKind.GENERAL
				appendOtherSenderCount(smsMessageItem)

				continue
			}

			// SMSの場合はメタデータから種別を取得する。
			if (smsMessageItem.isSms) {
				val metaData = smsMessageMetaDataRepository.find(smsMessageItem.threadId, smsMessageItem.id)
				if (metaData != null) {
					smsMessageItem.kind = metaData.kind
				}
			}

			val smsSenderInfo = cacheRepository.lookup(smsMessageItem.originatingAddress)
			if (smsSenderInfo != null) {
				// The cached name replaces the item's name before the member count is added.
				smsMessageItem.name = smsSenderInfo.name

				appendOtherSenderCount(smsMessageItem)
			}
		}

		return smsMessageItems
	}

	/**
	 * Appends the count of other members for group threads, so three member addresses give ",
	 * 他2名", while one or none leaves the name unchanged.
	 */
	fun appendOtherSenderCount(smsMessageItem: SmsMessageItem): SmsMessageItem {
		if (smsMessageItem.memberAddresses.size > 1) {
			smsMessageItem.name += ", 他" + (smsMessageItem.memberAddresses.size - 1) + "名"
		}
		return smsMessageItem
	}
}
