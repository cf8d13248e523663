package push.token

import app.util.ThreadUtils
import core.RefreshTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Process-wide singleton; atomic references and a concurrent map let several threads read and
 * update the token and state.
 */
object PushTokenManager {

    enum class PushTokenState {
        Empty,
        PushTokenRegistered,
        NeedToRegisterPushToken,
    }

    private val pushToken = AtomicReference<String>()
    /**
     * Starts as Empty until a token is handled.
     */
    val state = AtomicReference(PushTokenState.Empty)
    private val actionRequestQueueMap = ConcurrentHashMap<String, Runnable>()
    val executor = RefreshTask(
        ThreadUtils.newSingleThreadExecutor("sph-a")
    )

    /**
     * Ids of the pushes already acknowledged, so each push is acknowledged once. Dropped at
     * logout.
     */
    val ackedCache = AckedCache()

    class AckedCache {
        private val ids = ConcurrentHashMap.newKeySet<String>()

        /** Clears on the calling thread when synchronous, else on the push executor. */
        fun clear(synchronous: Boolean) {
            if (synchronous) {
                ids.clear()
            } else {
                PushTokenManager.executor.submit(Runnable { ids.clear() })
            }
        }
    }
}
