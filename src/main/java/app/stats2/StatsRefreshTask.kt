package app.stats2

import app.connection.SessionData

/**
 * Run on StatManager's executor after a login: every collector whose stats the login allows is
 * asked to send what it holds (the DEFAULT one is also pushed on every authentication).
 */
internal class StatsRefreshTask(
    private val manager: StatManager,
    private val appInfo: SessionData.AppInfo,
) : Runnable {
    override fun run() {
        val allowedTypes = LoggingAllowlist.allowedTypes(appInfo.allowedAttributes())
        manager.flushers.forEach { (configType, collector) ->
            if (StatType.values().any { it.getStatConfigType() == configType && allowedTypes.contains(it) }) {
                collector.sendStatsIfPossible(
                    manager.getStatConfig(configType),
                    sender = manager::sendStatsIfPossible,
                    false,
                    null
                )
            }
        }
    }
}
