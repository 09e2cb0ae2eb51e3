/*
 * Turns a token string into a "Bearer " scheme value by prefixing it.
 */
package app.enterprise

fun String.toBearer(): String = "Bearer $this"
