package jp.renvinor.app.phone.model

import java.util.Date

/**
 * linkedEntry is itself an IEntryDisplay, so entries can chain.
 */
interface IEntryDisplay : IEntry {
    val callCount: Int
    val companyName: String?
    val lastCallDate: Date?
    val linkedEntry: IEntryDisplay?
}
