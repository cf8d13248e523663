package app.ui.listeners

/**
 * The SDK's broadcaster of listeners (SessionConfig.counter, the sync runners' life-cycle
 * listeners, the channel data source's listeners): a [ListenerBase].
 */
open class Broadcaster<T : Any>(mode: Int) : ListenerBase<T>(mode)
