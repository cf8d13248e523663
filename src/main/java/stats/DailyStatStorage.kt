/*
 * Keeps daily stats in DailyRecordStore's preferences. append saves them, takeStats reads the
 * records of past days, and handleResult marks what was sent. allowedStatTypes filters both what
 * is accepted and what is offered. Disabling stats, or calling clear(), wipes the preferences.
 */
package stats

import android.content.Context
import app.packageinfo.AppUtils
import app.stats2.DailyRecordStore
import app.stats2.DailyStat
import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatManager
import app.stats2.StatParser
import app.stats2.StatType
import exception.ApiError
import time.Clock

/**
 * The DAILY stats (local cache), one merged record per day and type in DailyRecordStore. A day's
 * record is sent once the day is over; sent records are marked "deleted" so that day is not
 * written again.
 */
internal class DailyStatStorage(context: Context, appId: String) : StatStorage {
    private val store = DailyRecordStore(context, appId)
    /**
     * Null means no filter: until setAllowedStatTypes is called, every DailyStat type is accepted
     * and offered.
     */
    @Volatile
    private var allowedStatTypes: Set<StatType>? = null

    override fun setAllowedStatTypes(allowedStatTypes: Set<StatType>) {
        this.allowedStatTypes = allowedStatTypes
    }

    override fun onStatusChanged(state: StatManager.State, config: StatConfig?) {
        if (state == StatManager.State.DISABLED) clear()
    }

    override fun isAllowed(state: StatManager.State, stat: Stat?): Boolean {
        if (stat !is DailyStat) return false
        if (state == StatManager.State.DISABLED) return false
        val allowed = allowedStatTypes ?: return true
        return allowed.contains(stat.type)
    }

    override fun append(stat: Stat) {
        if (stat is DailyStat) store.saveStat(stat)
    }

    private fun pendingStats(): List<DailyStat> {
        // A record's day key is compared by its part before '_' with this yyyyMMdd string, so the
        // current day's record is held back until the date changes.
        val today = AppUtils.formatDate(Clock.now(), "yyyyMMdd")
        val allowed = allowedStatTypes
        // Only entries whose keys pass isStatKey and whose String values parse are used; any other
        // entry is skipped.
        return store.getPreferences().all
            .filter { DailyRecordStore.isStatKey(it.key) }
            .mapNotNull { (it.value as? String)?.let { json -> StatParser.parse(json) } }
            .filter { it.getDailyKey().substringBefore('_') != today }
            .filter { allowed == null || allowed.contains(it.type) }
    }

    override fun handleResult(stats: List<Stat>, error: ApiError?) {
        // On error nothing is marked, so the same records are offered again on the next send.
        if (error == null) store.markDeleted(stats)
    }

    override fun clear() {
        // apply() writes the cleared preferences in the background, while the in-memory view is
        // emptied at once.
        store.getPreferences().edit().clear().apply()
    }

    override fun isSendable(config: StatConfig, force: Boolean): Boolean {
        // config and force are ignored: a send is due whenever a record of a past day of an
        // allowed type is stored.
        return pendingStats().isNotEmpty()
    }

    override fun takeStats(maxStatCountPerRequest: Int): List<Stat> {
        return pendingStats().take(maxStatCountPerRequest)
    }

    override fun flush() {}
}
