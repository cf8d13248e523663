/*
 * Keeps notification stats in an in-memory list guarded by its own lock. isAllowed decides what
 * may be appended, isSendable and takeStats pick a batch to send, and handleResult removes that
 * batch once the send succeeds. Changing the allowed types prunes the list, and disabling the
 * manager empties it.
 */
package stats

import android.content.Context
import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatManager
import app.stats2.StatType
import exception.ApiError

/**
 * The NOTIFICATION stats ("realtime" config): kept in memory until sent.
 */
internal class NotificationStatStorage(context: Context, appId: String) : StatStorage {
    private val stats = mutableListOf<Stat>()
    /**
     * Volatile so that isAllowed on other threads sees a newly set type set without taking the
     * list lock.
     */
    @Volatile
    private var allowedStatTypes: Set<StatType>? = null

    override fun setAllowedStatTypes(allowedStatTypes: Set<StatType>) {
        this.allowedStatTypes = allowedStatTypes
        // Pending stats of types no longer allowed are dropped at once, so a set without
        // NOTIFICATION_STATS empties the list.
        synchronized(stats) { stats.retainAll { allowedStatTypes.contains(it.type) } }
    }

    override fun onStatusChanged(state: StatManager.State, config: StatConfig?) {
        if (state == StatManager.State.DISABLED) clear()
    }

    override fun isAllowed(state: StatManager.State, stat: Stat?): Boolean {
        if (stat == null || stat.type != StatType.NOTIFICATION_STATS) return false
        if (state == StatManager.State.DISABLED) return false
        // Until a type set arrives, every notification stat is allowed.
        val allowed = allowedStatTypes ?: return true
        return allowed.contains(stat.type)
    }

    override fun append(stat: Stat) {
        synchronized(stats) { stats.add(stat) }
    }

    override fun handleResult(stats: List<Stat>, error: ApiError?) {
        // On error the batch stays in the list, so the next send run retries it.
        if (error != null) return
        synchronized(this.stats) { this.stats.removeAll(stats.toSet()) }
    }

    override fun clear() {
        synchronized(stats) { stats.clear() }
    }

    override fun isSendable(config: StatConfig, force: Boolean): Boolean {
        val count = synchronized(stats) { stats.size }
        // With minStatCount 10 and 3 pending stats, this returns true only when forced.
        return count > 0 && (force || count >= config.minStatCount)
    }

    override fun takeStats(maxStatCountPerRequest: Int): List<Stat> {
        // Copies at most maxStatCountPerRequest stats from the front, in append order.
        return synchronized(stats) { stats.take(maxStatCountPerRequest) }
    }

    override fun flush() {}
}
