package chat.sync2

/**
 * The channel manager as the local cache manager's listener: the cache manager is built with it
 * and reaches the channel manager through it.
 */
internal class ChannelManagerDataSourceListener(val manager: ChannelManager)
