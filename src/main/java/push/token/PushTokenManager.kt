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

}
