/*
 * Exposes one read-only String; each implementer decides what the text means for its event.
 */
package app.model

/**
 * An event that reports a text with its action.
 */
interface StringValue {
    val value: String
}
