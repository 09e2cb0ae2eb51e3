package jp.renvinor.app.phone.model

import app.blocking.PhoneNumberUtils2
import java.util.Date

/**
 * linkedEntry is itself an IEntryDisplay, so entries can chain.
 */
interface IEntryDisplay : IEntry {
    val callType: Int
    val companyName: String?
    val lastCallDate: Date?
    val linkedEntry: IEntryDisplay?

    /**
     * The number as shown in lists: national form for Japanese numbers, international otherwise.
     */
    val formattedNumber: String? get() = PhoneNumberUtils2.formatAddress(phoneNumber.number)
}
