/*
 * Implementations such as BugReportType return fixed category and action strings.
 */
package app.model

/**
 * An analytics event: RenvinorApplication.logAnalyticsEvent reports category and action.
 */
interface FeedbackType {
    val category: String
    val action: String
}
