/*
 * Resolves an SMS sender address to a device contact and returns that contact's Contacts URI and
 * display name, or null when nothing matches. lookup picks the path: an address that matches the
 * platform phone pattern goes through a PhoneLookup filter query, and any other address is matched
 * exactly against stored email addresses. Both paths read a single cursor row, turn its contact id
 * into a URI under Contacts.CONTENT_URI, and wrap it in a ContactInfo, which compares by URI and
 * name together.
 */
package app.sms

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils
import android.util.Patterns

class ContactLookup(private val context: Context) {
    fun lookup(originatingAddress: String): ContactInfo? {
        // An address that fails Patterns.PHONE, such as an alphanumeric sender ID, is treated as
        // an email.
        return if (Patterns.PHONE.matcher(originatingAddress).matches()) {
            findByPhone(originatingAddress)
        } else {
            findByEmail(originatingAddress)
        }
    }

    private fun findByPhone(phoneNumber: String): ContactInfo? {
        // normalizeNumber drops formatting, so "+1 (555) 010-0199" becomes "+15550100199", and
        // Uri.encode keeps the result a single path segment.
        val uri: Uri = Uri.withAppendedPath(
            PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(PhoneNumberUtils.normalizeNumber(phoneNumber))
        )
        val projection = arrayOf(PhoneLookup._ID, PhoneLookup.DISPLAY_NAME)
        // Rows are sorted by id ascending, so moveToLast picks the highest _ID when several
        // contacts match; use closes the cursor even on the early return.
        context.contentResolver
            .query(uri, projection, null, null, "${PhoneLookup._ID} ASC")?.use {
                if (it.moveToLast()) {
                    val id = it.getString(it.getColumnIndexOrThrow(PhoneLookup._ID))
                    val name = it.getString(it.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME))
                    val contactUri =
                        ContentUris.withAppendedId(Contacts.CONTENT_URI, id.toLong())
                    return ContactInfo(contactUri, name)
                }
            }
        // Reached when the query yields no cursor or no rows.
        return null
    }

    private fun findByEmail(email: String): ContactInfo? {
        val projection = arrayOf(CommonDataKinds.Email.CONTACT_ID, Contacts.DISPLAY_NAME)
        val selectionArgs = arrayOf(email)
        // The sort string ends in "LIMIT 1", so at most one row comes back: the most recently
        // updated contact with this exact address.
        context.contentResolver
            .query(
                CommonDataKinds.Email.CONTENT_URI,
                projection,
                "${CommonDataKinds.Email.DATA1} = ?",
                selectionArgs,
                "${Contacts.CONTACT_LAST_UPDATED_TIMESTAMP} DESC LIMIT 1"
            )
            ?.use {
                if (it.moveToFirst()) {
                    val id = it.getString(it.getColumnIndexOrThrow(CommonDataKinds.Email.CONTACT_ID))
                    val name =
                        it.getString(it.getColumnIndexOrThrow(Contacts.DISPLAY_NAME))
                    val contactUri =
                        ContentUris.withAppendedId(Contacts.CONTENT_URI, id.toLong())
                    return ContactInfo(contactUri, name)
                }
            }
        return null
    }

    /**
     * Two ContactInfo values are equal only when both uri and name match, and hashCode mixes the
     * same two fields so it stays consistent with equals.
     */
    class ContactInfo(val uri: Uri, val name: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is ContactInfo) return false

            if (uri != other.uri) return false
            return name == other.name
        }

        override fun hashCode(): Int {
            var result = uri.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContactInfo(uri=$uri, name=$name)"
        }
    }
}
