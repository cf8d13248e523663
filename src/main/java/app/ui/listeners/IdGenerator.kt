package app.ui.listeners

/**
 * The SDK's broadcaster of listeners (SessionConfig.counter, the sync runners' life-cycle
 * listeners, the channel data source's listeners): a [ListenerBase] under the name its callers use.
 */
open class IdGenerator<T : Any>(mode: Int) : ListenerBase<T>(mode)
