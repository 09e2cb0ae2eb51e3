/*
 * Adds spam, neutral and clean counts, a reputation level and visibility to an entry.
 */
package jp.renvinor.app.phone.model

interface IEntryPopup : IEntry {
    val cleanCount: Int
    val reputationLevel: PhoneDirectoryEntry.ReputationLevel
    val neutralCount: Int
    val isVisible: Boolean
    val spamCount: Int
    val subtitle: String?
    val phoneNumberText: String?
}
