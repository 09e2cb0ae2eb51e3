package app.model

import java.io.Serializable

/**
 * A number prefix rule: type names the kind of rule as stored in denied_prefixes, number its value.
 */
abstract class NumberPrefix(val type: String, val number: String?) : Serializable
