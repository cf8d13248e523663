/*
 * Enumerates the two reaction operations, each paired with its uppercase name as value.
 */
package app.message2

enum class ReactionAction(val value: String) {
    ADD("ADD"),
    DELETE("DELETE");

    companion object
}
