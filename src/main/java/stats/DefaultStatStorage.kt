/*
 * Queues instant stats in DefaultStatsStore. append adds them, takeStats reads up to the batch
 * limit of allowed types, and handleResult removes what was sent and records the send time.
 * isSendable decides from the stored count and from the time since the last send.
 */
package stats

import android.content.Context
import app.stats2.DefaultStatsStore
import app.stats2.InstantStat
import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatManager
import app.stats2.StatType
import exception.ApiError
import time.Clock

/**
 * The DEFAULT stats (api results, connections, local cache events), queued one by one in
 * DefaultStatsStore.
 */
internal class DefaultStatStorage(context: Context, appId: String) : StatStorage {
    private val store = DefaultStatsStore(context, appId)
    @Volatile
    private var allowedStatTypes: Set<StatType>? = null

    override fun setAllowedStatTypes(allowedStatTypes: Set<StatType>) {
        this.allowedStatTypes = allowedStatTypes
        // A new allowed set also drops stored stats of the types it no longer contains.
        store.clearDisallowedStats(allowedStatTypes)
    }

    override fun onStatusChanged(state: StatManager.State, config: StatConfig?) {
        // Nothing is kept once stats are disabled.
        if (state == StatManager.State.DISABLED) clear()
    }

    override fun isAllowed(state: StatManager.State, stat: Stat?): Boolean {
        if (stat !is InstantStat) return false
        if (state == StatManager.State.DISABLED) return false
        val allowed = allowedStatTypes ?: return true
        return allowed.contains(stat.type)
    }

    override fun append(stat: Stat) {
        if (stat is InstantStat) store.appendStat(stat)
    }

    override fun handleResult(stats: List<Stat>, error: ApiError?) {
        // Sent stats leave the queue; on an error they stay for the next run.
        if (error != null) return
        // Sent stats are matched by their timestamp and type pair, so every queued stat with the
        // same pair is removed, even one that was not in the batch.
        val sent = stats.map { it.timestamp to it.type }.toSet()
        store.replaceStats(store.getStats().filterNot { sent.contains(it.timestamp to it.type) })
        store.updateLastSentAt()
    }

    override fun clear() {
        store.clearAll()
    }

    override fun isSendable(config: StatConfig, force: Boolean): Boolean {
        val preferences = store.getPreferences()
        // The stored count decides, not the list itself; a count of zero blocks even a forced
        // send.
        val count = preferences.getInt("PREFERENCE_KEY_STAT_COUNT", 0)
        if (count == 0) return false
        if (force) return true
        val lastSentAt = preferences.getLong("PREFERENCE_KEY_LAST_SENT_AT", 0L)
        // With minStatCount 100 and minIntervalSec 60, a send is due at 100 queued stats or once
        // 60000 ms have passed since the last send; with no send recorded, lastSentAt is 0 and the
        // time test passes.
        return count >= config.minStatCount ||
            Clock.now() - lastSentAt >= config.minIntervalSec * 1000
    }

    override fun takeStats(maxStatCountPerRequest: Int): List<Stat> {
        val allowed = allowedStatTypes
        return store.getStats()
            .filter { allowed == null || allowed.contains(it.type) }
            .take(maxStatCountPerRequest)
    }

    override fun flush() {
        // Only the send time is updated, which restarts the interval without touching the queue.
        store.updateLastSentAt()
    }
}
