/*
 * Pairs the two logic operators, and and or, with their string values.
 */
package channel.query

enum class LogicOperator(val value: String) {
    AND("and"),
    OR("or"),
    ;

    companion object
}
