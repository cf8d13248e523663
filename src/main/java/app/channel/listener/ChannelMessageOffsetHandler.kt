/*
 * Adds per-id progress counters to the FileMessage result callback.
 */
package app.channel.listener

interface ChannelMessageOffsetHandler : ChannelMessageHandler {
    fun onOffset(id: String, sent: Int, totalSent: Int, total: Int)
}
