/*
 * FeedbackType with fixed strings; each getter returns the same constant on every read.
 */
package app.model

/**
 * Logged when the user opens the diagnostic mail.
 */
class BugReportType : FeedbackType {
    override val category: String get() = "bug_tracking"
    override val action: String get() = "send_diagnostic_report"
}
