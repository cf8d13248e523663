/*
 * Holds one stat group's storage and its own single-thread scheduled executor, and decides when a
 * send run may start. Stats enter through append, which drops them unless the executor is enabled
 * and storage allows them for the current state. trySendStats2 is synchronized and uses the
 * flushing flag, so a new SendStatsTask is scheduled only while no run holds the flag. That task
 * clears the flag when it ends. onStatusChanged cancels scheduled work on DISABLED and always
 * passes the new state to storage. destroy shuts the executor down and clears storage.
 */
package stats

import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatConfigType
import app.stats2.StatManager
import app.stats2.StatType
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.gson.JsonObject
import core.CancelableScheduledExecutor
import app.result.ChannelResult
import app.util.NamedThreadFactory
import logging.Logger
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class StatCollector : StatCollectorContract {
    val statConfigType: StatConfigType
    private val storage: StatStorage
    val sendFunction: Function1<List<Stat>, ChannelResult<JsonObject>>
    val retryOnSuccess: Boolean
    /** The DAILY collector sends whatever its storage holds, whatever the config's thresholds. */
    val ignoreStatConfig: Boolean
    /**
     * Volatile so that a state written by updateStatEnabledState is visible to append on any
     * thread.
     */
    @Volatile
    private var state: StatManager.State = StatManager.State.PENDING
    val flushing: AtomicBoolean = AtomicBoolean(false)
    private val sendExecutor: CancelableScheduledExecutor

    constructor(
        statConfigType: StatConfigType, storage: StatStorage,
        sendFunction: Function1<List<Stat>, ChannelResult<JsonObject>>, ignoreStatConfig: Boolean,
        retry: Boolean = true,
    ) {
        this.statConfigType = statConfigType
        this.storage = storage
        this.sendFunction = sendFunction
        this.ignoreStatConfig = ignoreStatConfig
        this.retryOnSuccess = retry
        val scheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("sc-sw"))
        this.sendExecutor = CancelableScheduledExecutor(scheduledExecutorService)
    }

    override fun setAllowedStatTypes(allowedStatTypes: Set<StatType>) {
        storage.setAllowedStatTypes(allowedStatTypes)
    }

    override fun onStatusChanged(state: StatManager.State, config: StatConfig?) {
        Logger.debug(">> StatCollectorContractImpl::onStatStatusChanged(${statConfigType}) stats: ${state}")
        when (state) {
            StatManager.State.DISABLED -> {
                sendExecutor.cancelAll(true)
            }

            else -> {}
        }
        storage.onStatusChanged(state, config)
    }

    @Synchronized
    override fun trySendStats2(
        config: StatConfig,
        statTypes: Set<StatType>,
        force: Boolean,
        initialDelayMillis: Long?,
    ) {
        Logger.debug(">> StatCollectorContractImpl::trySendStats(${statConfigType}).")
        val isSendable = storage.isSendable(config, force)
        Logger.debug(">> StatCollectorContractImpl::trySendStats(${statConfigType}), isFlushing: ${flushing.get()}, isSendable: ${isSendable}")
        // getAndSet runs only when isSendable is true, so an unsendable check leaves the flag
        // untouched. If a run is already flushing, getAndSet returns true and nothing is
        // scheduled.
        val startFlushing = isSendable && !flushing.getAndSet(true)
        if (startFlushing) {
            val randomDelayMs =
                initialDelayMillis ?: ((0L..config.requestDelayRangeSec).random() * 1000)
            val sendWorker = sendExecutor
            Logger.debug("sendStats() sendWorker: ${ExecutorHelpers.isEnabled(sendWorker)}, randomDelayMs: $randomDelayMs")
            val task = SendStatsTask(this, statTypes, config)
            val unit = TimeUnit.MILLISECONDS
            try {
                // A disabled executor schedules nothing. Exceptions from schedule are caught, so
                // they never reach the caller.
                if (ExecutorHelpers.isEnabled(sendWorker)) {
                    sendWorker.schedule(task, randomDelayMs, unit)
                }
            } catch (e: Exception) {
                // Scheduling failures are ignored.
            }
        }
    }

    /**
     * Stores the state for later append checks, then runs onStatusChanged with no config so that
     * the executor and storage react to it.
     */
    fun updateStatEnabledState(state: StatManager.State) {
        this.state = state
        onStatusChanged(state, null)
    }

    /** Asks [sender] (StatManager, which knows the state and the allowed types) to start a run. */
    fun sendStatsIfPossible(
        config: StatConfig,
        sender: (StatConfig, StatSender, Boolean, Long?) -> Unit,
        retryOnSuccess: Boolean,
        delayMs: Long?,
    ) {
        // The lambda adapts trySendStats2 to the sender's callback. When ignoreStatConfig is set,
        // force is always true, so storage.isSendable is asked with force for every request from
        // this collector.
        sender(config, { c, types, force, delay -> trySendStats2(c, types, force || ignoreStatConfig, delay) }, retryOnSuccess, delayMs)
    }

    fun append(stat: Stat) {
        if (!isAllowed(state, stat)) return
        storage.append(stat)
    }

    override fun getStorage(): StatStorage {
        return storage
    }

    override fun destroy() {
        Logger.debug("destroy($statConfigType)")
        sendExecutor.shutdownNow()
        storage.clear()
    }

    override fun isAllowed(state: StatManager.State, stat: Stat?): Boolean {
        // A disabled send executor refuses every stat before storage is consulted.
        if (!ExecutorHelpers.isEnabled(sendExecutor)) {
            return false
        }
        return storage.isAllowed(state, stat)
    }
}
