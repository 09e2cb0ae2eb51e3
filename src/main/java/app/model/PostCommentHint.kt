/*
 * Holds from, purpose and comment strings with data-class equality and copy.
 */
package app.model

data class PostCommentHint(val from: String, val purpose: String, val comment: String)
