@file:JvmName("ChannelExtensionsKt")

package app.channel

/**
 * Runs a block on a channel only when it is a group channel (message chunks, members, read
 * receipts and push settings exist only there); for any other channel the block is not run and
 * the result is null. The callers reach this one helper under several names.
 */
object ChannelExtensions {
    @JvmStatic
    fun <T> getField(channel: BaseChannel?, block: (GroupChannel) -> T): T? =
        (channel as? GroupChannel)?.let(block)

    @JvmStatic
    fun <T> ifGroupChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)

    @JvmStatic
    fun <T> runIfGroupChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)

    @JvmStatic
    fun <T> runAsGroupChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)

    @JvmStatic
    fun <T> withGroupChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)

    @JvmStatic
    fun <T> updateMessageChunk(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)

    /** The channels whose events update the cached channel in place: group channels. */
    @JvmStatic
    fun <T> eitherGroupOrFeed(channel: BaseChannel?, block: (GroupChannel) -> T): T? = getField(channel, block)
}

fun <T> withGroupChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = ChannelExtensions.getField(channel, block)

fun <T> runForChannel(channel: BaseChannel?, block: (GroupChannel) -> T): T? = ChannelExtensions.getField(channel, block)

@JvmName("withGroupChannelOf")
fun <T> BaseChannel.withGroupChannel(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)

fun <T> BaseChannel.runOn(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)

fun <T> BaseChannel.select(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)

fun <T> BaseChannel.findChunk(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)

fun <T> BaseChannel.withChunk(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)

fun <T> BaseChannel.bind(block: (GroupChannel) -> T): T? = ChannelExtensions.getField(this, block)
