/*
 * Feedback events for the import list: category "import_list", with ImportStarted, action
 * "import", its only event.
 */
package app.model

sealed class ImportState private constructor() : FeedbackType {

    private val key: String = "import_list"
    override val category: String get() = key

    class ImportStarted : ImportState() {

        private val key: String = "import"
        override val action: String get() = key
    }
}
