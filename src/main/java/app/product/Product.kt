package app.product

/** The SDK products that report their version to the chat server. */
enum class Product(val value: String) {
    CHAT("chat"),
    AUTH("auth"),
}
