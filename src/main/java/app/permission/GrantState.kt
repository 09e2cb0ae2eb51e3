/*
 * Four states for a permission or role grant, with helpers that group the two denied states.
 */
package app.permission

/**
 * Grant state of the call-screening role or the overlay permission. A denial counted as explicit
 * is sent to system settings; the overlay permission is only ever granted there.
 */
enum class GrantState {
    IMPLICITLY_DENIED,
    EXPLICITLY_DENIED,
    GRANTED,
    INELIGIBLE;

    /**
     * True for the two denied states only; GRANTED and INELIGIBLE give false here and in
     * needsSettings.
     */
    fun isDenied(): Boolean = this == IMPLICITLY_DENIED || this == EXPLICITLY_DENIED

    fun needsSettings(): Boolean = isDenied()
}
