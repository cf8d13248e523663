/*
 * Message base whose requestId throws until a subclass supplies one.
 */
package app.message2

open class CustomizableMessage(channelUrl: String, messageId: Long, createdAt: Long) : BaseMessage(channelUrl, messageId, createdAt) {
    /**
     * Subclasses must override this, because this version always throws.
     */
    override val requestId: String
        get() = throw NullPointerException()

    /**
     * runCatching catches the throwing getter, so an empty requestId is printed instead of
     * toString failing.
     */
    final override fun toString()= 
    "CustomizableMessage{messageId=$messageId, channelUrl='$channelUrl', createdAt=$createdAt, requestId='${runCatching { requestId }.getOrDefault("")}'}"

    
}
