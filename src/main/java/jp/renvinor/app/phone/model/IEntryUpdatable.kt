/*
 * Display entry that accepts a new display name and an attached directory entry.
 */
package jp.renvinor.app.phone.model

interface IEntryUpdatable : IEntryDisplay {
    val number: String?
    fun setDisplayName(displayName: String)
    fun attachEntry(attachedEntry: PhoneDirectoryEntry)
}
