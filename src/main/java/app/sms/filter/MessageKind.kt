/*
 * Ordinals follow declaration order; for example, SPAM is parcelled as 2 and stored as "SPAM".
 */
package app.sms.filter

/**
 * Kind of an SMS. Parcelled by ordinal and stored by name, so neither order nor names may change.
 */
enum class MessageKind {
    NONE,
    GENERAL,
    SPAM
}
