/*
 * Routes stats into three per-stream collectors and uploads their batches through the injected
 * sender, gated by a state that commands drive. Login data sets the allowed stat types and picks
 * DISABLED, ENABLED or COLLECT_ONLY, logout disables, and authentication triggers a flush of the
 * DEFAULT stream. Collector work and config updates run on one single-thread executor, while the
 * state setter and the upload callback share the instance monitor. Each state change is passed to
 * every collector, and repeated upload failures drop the manager to COLLECT_ONLY.
 */
package app.stats2

import app.command.AuthenticatedByApiCommand
import app.command.AuthenticatedCommand
import app.command.LoginInfo
import app.command.LogoutCommand
import app.command2.LoginCommand
import app.connection.RequestSender
import app.connection.SessionConfig
import app.connection.SessionData
import app.stats.NotificationStatsPayload
import app.stats.StatsPayload
import com.google.android.gms.internal.measurement.ExecutorHelpers
import stats.DailyStatStorage
import stats.DefaultStatStorage
import stats.NotificationStatStorage
import stats.StatCollector
import stats.StatSender
import app.result.ChannelResult
import app.util.NamedThreadFactory
import com.google.gson.JsonObject
import logging.Logger
import command.Command
import app.dispatch.CommandHandler
import exception.ApiError
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class StatManager internal constructor(
    private val context: SessionConfig,
    private val uploader: RequestSender
) : CommandHandler {

    internal enum class State {
        PENDING,
        ENABLED,
        DISABLED,
        COLLECT_ONLY,
        ;
    }

    /**
     * Union of every allowlisted type; it serves as allowedTypes until a login narrows it.
     */
    private val enabledTypes = LoggingAllowlist.loggingAllowlist.values.flatten().toSet()
    /**
     * One worker thread, so appends, flushes and config updates run in submission order.
     */
    internal val executor = Executors.newSingleThreadExecutor(
        NamedThreadFactory("st-bw")
    )

    /**
     * Each collector stores its own stream and hands its batches to onStatFlushed for upload; only
     * DAILY is built with ignoreStatConfig = true.
     */
    internal val flushers = mutableMapOf(
        StatConfigType.DAILY to StatCollector(
            StatConfigType.DAILY,
            DailyStatStorage(context.context, context.appId),
            ::onStatFlushed,
            ignoreStatConfig = true
        ),
        StatConfigType.DEFAULT to StatCollector(
            StatConfigType.DEFAULT,
            DefaultStatStorage(context.context, context.appId),
            ::onStatFlushed,
            ignoreStatConfig = false
        ),
        StatConfigType.NOTIFICATION to StatCollector(
            StatConfigType.NOTIFICATION,
            NotificationStatStorage(context.context, context.appId),
            ::onStatFlushed,
            ignoreStatConfig = false
        )
    )
    /**
     * getStatConfig returns these same instances and updateLoginInfo changes them in place; DAILY
     * waits at least one day (86400 s) between uploads, against three hours (10800 s) for the
     * others.
     */
    private val statConfigs = mutableMapOf(
        StatConfigType.DEFAULT to StatConfig(),
        StatConfigType.DAILY to StatConfig(
            minIntervalSec = TimeUnit.DAYS.toSeconds(1)
        ),
        StatConfigType.NOTIFICATION to StatConfig()
    )
    private val preferencesLazy = lazy {
        StatPreferences(context.context)
    }
    /**
     * Counts consecutive failed uploads; it is reset on success and on each login update.
     */
    private val retryCount = AtomicInteger(0)

    /**
     * Types of the allowlist entries that the current login allows.
     */
    @Volatile
    private var allowedTypes = enabledTypes

    private var state: State = State.PENDING
        /**
         * The setter locks on the instance, the same lock onStatFlushed holds, so a state change
         * cannot interleave with an upload check. Collectors are told only on a real change:
         * setting ENABLED while already ENABLED submits nothing.
         */
        @Synchronized set(value) {
            val old = field
            field = value
            if (old != value) {
                ExecutorHelpers.submitIfEnabled(executor) {
                    flushers.forEach {
                        it.value.updateStatEnabledState(value)
                    }
                }
            }
        }

    init {
        // Run pending flushers.
        ExecutorHelpers.submitIfEnabled(executor) {
            // Only DEFAULT is started here, and the call still passes through sendStatsIfPossible,
            // which returns at once while the state is still PENDING.
            flushers[StatConfigType.DEFAULT]?.sendStatsIfPossible(
                getStatConfig(StatConfigType.DEFAULT),
                sender = ::sendStatsIfPossible,
                false,
                null
            )
        }
    }

    fun append(stat: Stat) {
        Logger.d("append(stat: $stat) state: $state")
        ExecutorHelpers.submitIfEnabled(executor) {
            // The stat goes to the collector for its config type; this method does not check the
            // state, so whether the stat is kept is up to the collector.
            flushers[stat.type.getStatConfigType()]?.append(stat)
        }
    }

    /**
     * Upload callback shared by all collectors. The stats list must not be empty, because the
     * payload kind is taken from the first entry's config type.
     */
    private fun onStatFlushed(stats: List<Stat>): ChannelResult<JsonObject> {
        synchronized(this) {
            Logger.dev(">> onStatFlushed() stats: ${stats.size}, retryCount: $retryCount")
            if (state != State.ENABLED) {
                return ChannelResult.ChannelError(
                    ApiError(
                        message = "The upload request failed due to the state is not enabled",
                        code = 800220
                    ),
                    false
                )
            }
            // After 21 straight failures the next call is refused, and the state moves to
            // COLLECT_ONLY, which the setter also passes on to the collectors.
            if (retryCount.get() > 20) {
                state = State.COLLECT_ONLY
                return ChannelResult.ChannelError(
                    ApiError(
                        message = "The upload request failed due to the retry count being exceeded.",
                        code = 800270
                    ),
                    false
                )
            }
            val config = stats.first().type.getStatConfigType()
            val preferences = preferencesLazy.value
            // The device id is created once and then stored, so later uploads reuse it; apply()
            // writes it asynchronously.
            val statDeviceId: String =
                preferences.preferences.value.getString(StatPreferences.PREF_KEY_STAT_DEVICE_ID, null)
                    ?: run {
                        val generateUUID = UUID.randomUUID().toString()
                        preferences.preferences.value
                            .edit()
                            .putString(StatPreferences.PREF_KEY_STAT_DEVICE_ID, generateUUID)
                            .apply()
                        generateUUID
                    }
            // Only NOTIFICATION batches use the notification payload; DEFAULT and DAILY both use
            // StatsPayload.
            val payload = when (config) {
                StatConfigType.NOTIFICATION -> NotificationStatsPayload(
                    statDeviceId,
                    ArrayList<Any>(stats.map { it.toJsonObject() }),
                )
                else -> StatsPayload(
                    deviceId = statDeviceId,
                    logEntries = ArrayList<Any>(stats.map { it.toJsonObject() })
                )
            }
            val result = uploader(payload)
            if (result is ChannelResult.ChannelError) {
                // The user is not authenticated: keep collecting without uploading.
                if (result.error.code == 403200) {
                    state = State.COLLECT_ONLY
                }
                // Every error counts toward the retry limit, including the 403200 case.
                retryCount.incrementAndGet()
            } else {
                retryCount.set(0)
            }
            return result
        }
    }

    fun getStatConfig(type: StatConfigType): StatConfig {
        // A type without an entry gets a fresh default config, which is not stored.
        return statConfigs[type] ?: StatConfig()
    }

    fun updateLoginInfo(loginInfo: SessionData) {
        val loginData = loginInfo.appInfo
        // Attribute keys that are not in the allowlist are ignored; if no key matches, the set is
        // empty.
        allowedTypes = LoggingAllowlist.allowedTypes(loginData.allowedAttributes())
        // With no allowlisted attribute, stats are disabled; otherwise statUploadEnabled chooses
        // between uploading and collecting only.
        state = if (loginData.allowedAttributes().intersect(LoggingAllowlist.loggingAllowlist.keys).isEmpty()) {
            State.DISABLED
        } else {
            if (loginData.statUploadEnabled) State.ENABLED else State.COLLECT_ONLY
        }
        retryCount.set(0)

        @Suppress("LocalVariableName")
        val _loginInfo = loginData
        ExecutorHelpers.submitIfEnabled(executor) {
            // Server configs are looked up by each type's string value, so NOTIFICATION reads the
            // "realtime" entry; a missing entry leaves the current values as they are.
            statConfigs.keys.forEach { statConfigType ->
                loginInfo.statConfigs[statConfigType.value]?.let {
                    statConfigs[statConfigType]?.apply {
                        minStatCount = it.minStatCount
                        minIntervalSec = it.minIntervalSec
                        maxStatCountPerRequest = it.maxStatCountPerRequest
                        lowerThreshold = it.lowerThreshold
                        requestDelayRangeSec = it.requestDelayRangeSec
                    }
                }
            }
            StatsRefreshTask(this, _loginInfo).run()
        }
    }

    fun sendStatsIfPossible(
        statConfig: StatConfig,
        sender: StatSender,
        retryOnSuccess: Boolean,
        delayMs: Long?,
    ) {
        Logger.dev(">> sendStatsIfPossible() state: $state, statConfig: $statConfig, delayMs: $delayMs")
        // Sends nothing unless the state is ENABLED, so PENDING, DISABLED and COLLECT_ONLY all
        // skip sending.
        if (state != State.ENABLED) return
        // Passes a new set built from the current allowedTypes, not the field itself.
        sender(statConfig, allowedTypes.toSet(), retryOnSuccess, delayMs)
    }

    override fun onCommand(command: Command) {
        fun schedulePendingStatCollection() {
            Logger.d("onAuthenticated. state: $state")

            // Push collected stats when authenticated.
            ExecutorHelpers.submitIfEnabled(executor) {
                flushers.forEach {
                    // Only the DEFAULT collector is flushed on authentication.
                    if (it.key == StatConfigType.DEFAULT) {
                        it.value.sendStatsIfPossible(
                            getStatConfig(it.key),
                            sender = ::sendStatsIfPossible,
                            false,
                            null
                        )
                    }
                }
            }
        }

        when (command) {
            is LoginInfo -> {
                // Sets PENDING, which blocks uploads until login info is applied.
                state = State.PENDING
            }
            is AuthenticatedCommand -> {
                // Only API-authenticated commands carry login info to apply, but the flush below
                // is scheduled for every authenticated command.
                when (command) {
                    is AuthenticatedByApiCommand -> {
                        updateLoginInfo(command.loginInfo)
                    }
                    else -> {
                        // No op
                    }
                }
                schedulePendingStatCollection()
            }
            is LoginCommand.LoginSuccessCommand -> {
                updateLoginInfo(command.session)
            }
            is LogoutCommand -> {
                // Logout sets DISABLED, which the setter passes on to every collector; the retry
                // count is left unchanged.
                state = State.DISABLED
            }
        }
    }
}
