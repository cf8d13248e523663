package app.stats2

/**
 * Queued one by one in DefaultStatsStore, unlike DailyStat, which merges per day: the stats of
 * DefaultStat under the name that the store uses.
 */
internal typealias InstantStat = DefaultStat
