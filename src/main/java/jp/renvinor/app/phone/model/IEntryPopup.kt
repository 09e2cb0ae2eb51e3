package jp.renvinor.app.phone.model

/**
 * Adds the fields used when showing an entry in a popup.
 */
interface IEntryPopup : IEntry {
    val colorIndex: Int
    val source: PhoneDirectoryEntry.ReputationLevel
    val priority: Int
    val isVisible: Boolean
    val ringCount: Int
    val subtitle: String?
    val phoneNumberText: String?
}
