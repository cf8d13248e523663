package push.token

import android.support.v4.media.session.a_2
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
        a_2.c("sph-a", "newSingleThreadExecutor(\u2026actory(threadNamePrefix))")
    )

}
