/*
 * Runs one of two background jobs chosen by kind. Kind 0 runs the repository's changelog sync and
 * forwards every result to a ChangelogResultHandler. Any other kind flushes each StatManager
 * flusher with the shared state. owner and value are cast to the types the chosen kind expects, so
 * a mismatched pair throws ClassCastException.
 */
package chat.sync2

import app.result.LoopBound
import app.stats2.StatManager
import collection.ChangelogResultHandler
import exception.ApiError
import logging.Logger
import java.util.concurrent.Callable

internal class CacheLoadTask(
    private val kind: Int,
    private val owner: Any,
    private val value: Any,
) : Callable<Any?> {

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val repo = owner as ChannelRepository
                val handler = value as ChangelogResultHandler
                try {
                    val cs = repo.channelSync
                    // Returns null rather than Unit when the repository has no changelog sync, so
                    // the caller can tell that nothing ran.
                    return if (cs != null) {
                        cs.run2 { result -> handler.handleResult(result) }
                        Unit
                    } else null
                } catch (e: ApiError) {
                    Logger.devThrowable(e)
                    handler.handleResult(LoopBound.Failure(e))
                    return Unit
                }
            }

            else -> {
                val mgr = owner as StatManager
                val state = value as StatManager.State
                for ((type, flusher) in mgr.flushers) {
                    // Each flusher gets the config looked up for its own stat type.
                    flusher.flush(state, mgr.getStatConfig(type))
                }
                return Unit
            }
        }
    }
}
