package app.stats2

/** A stat that is queued one by one and sent in batches, unlike a [DailyStat], which merges per day. */
abstract class DefaultStat(type: StatType) : Stat(type)
