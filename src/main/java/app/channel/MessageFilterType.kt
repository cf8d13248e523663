/*
 * Pairs each message filter kind with the string code held in value.
 */
package app.channel

enum class MessageFilterType(val value: String) {
    ALL(""),

    // MESG
    USER("MESG"),

    // FILE
    FILE("FILE"),

    // ADMM
    ADMIN("ADMM"),
    ;

    companion object
}
