/*
 * Holds one keyword filtering rule with its match type, message kind, a user-made flag and
 * creation and update times.
 */
package app.sms.filter

data class SmsKeywordFilter(
    val id: Int,
    val keyword: String,
    val type: RuleType,
    val kind: MessageKind,
    val madeByUser: Boolean,
    val date: Long,
    val updateDate: Long,
) {
    companion object {
        /**
         * Defaults a user-entered keyword to a STRING rule of kind SPAM, with id 0 unless one is
         * given and both timestamps read from the current clock.
         */
        fun create(id: Int = 0, keyword: String): SmsKeywordFilter {
            return SmsKeywordFilter(
                id = id,
                keyword = keyword,
                type = RuleType.STRING,
                kind = MessageKind.SPAM,
                madeByUser = true,
                date = System.currentTimeMillis(),
                updateDate = System.currentTimeMillis(),
            )
        }
    }
}
