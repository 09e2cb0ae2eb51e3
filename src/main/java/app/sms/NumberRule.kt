/*
 * Marks a sender number, possibly null, as allowed or denied.
 */
package app.sms

sealed class NumberRule(private val value: String?) {
    abstract val number: String?

    data class Allow(override val number: String?) : NumberRule(number)

    data class Deny(override val number: String?) : NumberRule(number)
}
