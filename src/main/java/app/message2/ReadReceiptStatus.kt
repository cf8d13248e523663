/*
 * Read receipt states, each carrying an uppercase string equal to its name.
 */
package app.message2

enum class ReadReceiptStatus(val value: String) {
    NONE("NONE"),
    SENT("SENT"),
    READ("READ");
    companion object {
    }
}
