package app.stats2

/**
 * Queued one by one in DefaultStatsStore, unlike DailyStat, which merges per day.
 */
internal abstract class InstantStat(type: StatType) : Stat(type)
