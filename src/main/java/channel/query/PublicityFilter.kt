/*
 * Pairs each publicity filter (all, public, private) with its string value.
 */
package channel.query

enum class PublicityFilter(val value: String) {
    ALL("all"),
    PUBLIC("public"),
    PRIVATE("private"),
    ;

    companion object
}
