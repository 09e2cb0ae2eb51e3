/*
 * Outcome of a check: Granted, or Denied with unsatisfied preconditions.
 */
package app.permissions

sealed class PreconditionResult {
    object Granted : PreconditionResult()
    data class Denied(val missing: Set<Precondition>) : PreconditionResult()
}
