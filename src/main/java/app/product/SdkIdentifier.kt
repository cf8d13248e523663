package app.product

/**
 * One SDK product, its platform and version, sent to the server in the connect and request query
 * as "product/platform/version", e.g. "chat/android/4.31.1".
 */
data class SdkIdentifier(val product: Product, val platform: Platform, val sdkVersion: String) {
    override fun toString(): String = "${product.value}/${platform.value}/$sdkVersion"
}
