package stats

import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatManager
import app.stats2.StatType
import exception.ApiError

/**
 * Backing queue for a StatCollector. Per SendStatsTask run, setAllowedStatTypes is called first,
 * then takeStats and handleResult alternate for each batch. isSendable is consulted under the
 * collector's lock before a run is scheduled, and handleResult gets a null error whenever the
 * result is not an error.
 */
internal interface StatStorage {
    /**
     * Sets the set of `StatType`s that are allowed.
     *
     * @param allowedStatTypes The set of `StatType`s that are allowed.
     */
    fun setAllowedStatTypes(allowedStatTypes: Set<StatType>)
    
    /**
     * Callback for when the stat status changes.
     *
     * @param state The new status.
     * @param config The current stats config, if any.
     */
    fun onStatusChanged(state: StatManager.State, config: StatConfig?)
    
    /**
     * Checks to see if a specific stat is allowed in the given state.
     *
     * @param state The current state.
     * @param stat The stat to check.
     * @return True if the stat is allowed, false otherwise.
     */
    fun isAllowed(state: StatManager.State, stat: Stat?): Boolean
    
    /**
     * Handles the result of sending the given stats.
     *
     * @param stats The stats that were sent.
     * @param error An error, if one occurred while attempting to send the stats.
     */
    fun handleResult(stats: List<Stat>, error: ApiError?)
    
    /**
     * Clears the storage.
     */
    fun clear()
    
    /**
     * Checks if stats can be sent.
     *
     * @param config The [StatConfig].
     * @param force Whether sending is forced.
     * @return Whether it's sendable or not.
     */
    fun isSendable(config: StatConfig, force: Boolean): Boolean
    
    /**
     * Takes the list of [Stat]s from the storage.
     *
     * @param maxStatCountPerRequest The maximum number of [Stat]s to take.
     */
    fun takeStats(maxStatCountPerRequest: Int): List<Stat>
    
    fun flush()

    /** Keeps a stat that isAllowed accepted until it is sent. */
    fun append(stat: Stat)
}
