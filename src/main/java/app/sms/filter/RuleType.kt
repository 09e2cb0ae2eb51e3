/*
 * Two match modes for a keyword filter, with no data attached to either.
 */
package app.sms.filter

/**
 * How a keyword filter matches: STRING as plain text, REGEX as a regular expression.
 */
enum class RuleType {
    STRING,
    REGEX
}
