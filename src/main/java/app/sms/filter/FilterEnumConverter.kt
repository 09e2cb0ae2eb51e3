/*
 * Converts the filter enums to and from their constant names, so JUNK becomes "JUNK" and not its
 * lowercase value. The string-to-enum methods throw IllegalArgumentException for any name that
 * matches no constant.
 */
package app.sms.filter

class FilterEnumConverter {
    fun filterActionToString(filterAction: FilterAction): String {
        return filterAction.name
    }

    fun filterTypeToString(filterType: RuleType): String {
        return filterType.name
    }

    fun filterKindToString(kind: MessageKind): String {
        return kind.name
    }

    fun stringToFilterAction(value: String): FilterAction {
        return FilterAction.valueOf(value)
    }

    fun stringToFilterType(value: String): RuleType {
        return RuleType.valueOf(value)
    }

    fun stringToFilterKind(value: String): MessageKind {
        return MessageKind.valueOf(value)
    }
}
