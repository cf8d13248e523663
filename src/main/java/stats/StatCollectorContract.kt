package stats

import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatManager
import app.stats2.StatType

/** What StatManager asks of the collector of one stat config type (daily, default, notification). */
internal interface StatCollectorContract {
    fun setAllowedStatTypes(allowedStatTypes: Set<StatType>)

    fun onStatusChanged(state: StatManager.State, config: StatConfig?)

    /** Schedules one send run when the storage says the stats are sendable and none is running. */
    fun trySendStats2(config: StatConfig, statTypes: Set<StatType>, force: Boolean, initialDelayMillis: Long?)

    fun getStorage(): StatStorage

    fun destroy()

    fun isAllowed(state: StatManager.State, stat: Stat?): Boolean
}
