/*
 * toString returns the text unchanged, so the holder prints exactly like its plain string.
 */
package app.model

import java.io.Serializable

/**
 * One text of a directory entry, such as a comment.
 */
class TextHolder(val text: String) : Serializable {

    override fun toString(): String = text
}
