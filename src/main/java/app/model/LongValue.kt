/*
 * Exposes one read-only Long; each implementer decides what the number means for its event.
 */
package app.model

/**
 * An event that reports a number with its action.
 */
interface LongValue {
    val value: Long
}
