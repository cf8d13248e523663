package stats

import app.stats2.StatConfig
import app.stats2.StatType

/**
 * Starts a send run of one collector: (config, allowed stat types, retryOnSuccess, delay in ms or
 * null for a random delay within the config's range). StatCollector.trySendStats2 has this form.
 */
internal typealias StatSender = (StatConfig, Set<StatType>, Boolean, Long?) -> Unit
