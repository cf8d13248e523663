/*
 * Four kinds of change to a message list: add, delete, update, or none.
 */
package collection

internal enum class MessageChangeType {
    ADD,
    DELETE,
    UPDATE,
    NONE
}
