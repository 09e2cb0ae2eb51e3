/*
 * The property is nullable, so a response that carries no error reports null here.
 */
package app.model

import jp.renvinor.app.phone.model.ErrorMessage

/**
 * A server response that may carry an error message instead of its data.
 */
interface ErrorProvider {
    val error: ErrorMessage?
}
