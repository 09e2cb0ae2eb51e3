/*
 * Each constant names one permission, the overlay right or the call-screening role, and carries no
 * data of its own.
 */
package app.permissions

/**
 * One thing a feature needs before it runs; PreconditionChecker.isSatisfied maps each to its check.
 */
enum class Precondition {
    READ_PHONE_STATE,
    CALL_PHONE,
    RECEIVE_SMS,
    READ_SMS,
    READ_CONTACTS,
    READ_CALL_LOG,
    WRITE_CONTACTS,
    ANSWER_PHONE_CALLS,
    PROCESS_OUTGOING_CALLS,
    DRAW_OVERLAYS,
    ROLE_CALL_SCREENING
}
