/*
 * Adds progress counters to the FileMessage result callback it extends.
 */
package app.channel.listener

interface ChannelMessageExtHandler : ChannelMessageHandler {
    fun onProgress(sent: Int, totalSent: Int, total: Int)
}
