package app.stats2

/** A stat that is kept and sent in batches, unlike an [InstantStat]. */
abstract class DefaultStat(type: StatType) : Stat(type)
