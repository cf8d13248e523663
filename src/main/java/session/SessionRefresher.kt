/*
 * Refreshes a session on a single-thread task queue. Each RefreshTask takes an error code and the
 * time it was requested, and turns them into a SessionRefreshResult: revoked, refreshed, or error.
 * On the way it may fetch a new auth token and then a new session key, using a LOGI command when
 * connected and the API otherwise. The result is then handed to the connection state manager, or
 * it triggers a logout. authToken and lastRefreshedTs are shared by all tasks, so a task queued
 * before a successful refresh can skip its own work.
 */
package session

import app.util.ThreadUtils
import app.error.codes.isAuthError
import app.chat.listeners.CallbackDispatcher
import chat.connection.ConnectionManager
import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.command2.LoginCommand
import app.command2.LoginTokenCommand
import app.command2.ReceiveCommand
import connection.CloseReason
import connection.RefreshErrorTask
import app.connection.SessionConfig
import exception.ApiError
import exception.SessionStateException
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import app.json.getStringListOrEmpty
import app.json.getStringOrNull
import kotlin.jvm.internal.Ref
import logging.LogLevel
import logging.LogTag
import logging.Logger
import app.command.ServiceType
import session2.SessionRequest
import app.result.ChannelResult
import util.RetryPolicy
import core.RefreshTask as TaskQueue
import util.TimedWaiter
import util.WaitTimeoutException

/**
 * Holds the token and the session that refresh tasks update; the session may be null, and the
 * refresh paths check for that.
 */
internal class SessionRefresher(
    private val context: SessionConfig,
    private var authToken: String?,
    private val expiringSession: Boolean,
    var session: SessionManagerImpl?,
    )
{
    /**
     * Tasks are meant to run one at a time here, so the read, compare and update of
     * lastRefreshedTs and authToken by one task happen in sequence with the next task's.
     */
    val queue: TaskQueue
    /**
     * Wall-clock time of the last successful key refresh, set after the new key is applied; it
     * starts at 0, so the first task with a non-negative requestedTs does the refresh.
     */
    private val lastRefreshedTs = AtomicLong(0L)

    init {
        // Single-thread executor that runs the queued refresh tasks.
        queue = TaskQueue(ThreadUtils.newSingleThreadExecutor("sr_stq"))
    }

    /**
     * Only reports whether a token is present, so the token itself never reaches logs through this
     * string.
     */
    override fun toString(): String {
        return "SessionRefresher(" +
                "hasAuthToken=${authToken.isNullOrEmpty().not()}" +
                ", expiringSession=$expiringSession" +
                ", lastRefreshedTs=$lastRefreshedTs" +
                ')'
    }

    /**
     * errorCode is mutable because the task rewrites it as it moves from token refresh to key
     * refresh and back; requestedTs is compared against lastRefreshedTs to spot refreshes already
     * done by an earlier task.
     */
    inner class RefreshTask(
        var errorCode: Int,
        val requestedTs: Long
    ) : Callable<SessionRefreshResult>{
        override fun call(): SessionRefreshResult {

            Logger.debug("update job start")
            // Auth errors skip all refresh attempts and map straight to SessionRevoked.
            val isTokenRevoked = errorCode.isAuthError

            val refreshResult: SessionRefreshResult = run refresh@{
                    if (isTokenRevoked) {
                        Logger.debug("Revoked error code. $errorCode")
                        // Example: 400300 gives "User has been deactivated"; any other auth code
                        // gets the generic revoked message.
                        val msg = when (errorCode) {
                            400300 -> "User has been deactivated"
                            400301 -> "User is not found"
                            else -> "Session token has been revoked"
                        }

                        SessionRevoked(ApiError(msg, errorCode))
                    } else {
                        // Example: a task requested at 1000 after a refresh at 1500 fails this
                        // check, logs "already refreshed." and returns SessionRefreshed(false), so
                        // listeners are not notified again.
                        if (requestedTs >= lastRefreshedTs.get()) {


                            // With no token there is nothing to renew, so the token step is
                            // skipped and the task goes straight to the key refresh.
                            if (authToken.isNullOrEmpty()) {
                                Logger.debug("guest login.")
                                errorCode = 400309
                            }

                            // 400302: the session token has expired, 400309: the session key has expired.
                            var tokenExpired = false
                            // At most three passes. An errorCode that is neither 400302 nor 400309
                            // matches neither branch, so the passes do nothing and the task ends
                            // with SessionRefreshed(true).
                            var retryCount = 0
                            val maxRetryCount = 3
                            loop@ while (retryCount < maxRetryCount) {
                                retryCount++
                                Logger.debug(
                                        "retryCount : $retryCount" +
                                                ", " +
                                                " tokenExpired : ${errorCode == 400302}" +
                                                ", keyExpired : ${errorCode == 400309}")

                                when {
                                    // First step of a pass: get a new token, then fall through to
                                    // the key refresh within the same pass.
                                    errorCode == 400302 -> {
                                        var fetchedToken = try {
                                            fetchNewToken()
                                        } catch (e: ApiError) {
                                            Logger.debug("fetch token exception: $e")
                                            return@refresh SessionRefreshError(e)
                                        }

                                        // A null token with no exception means the app chose not
                                        // to supply one, which is treated as revocation with
                                        // 800500.
                                        if (fetchedToken == null) {
                                            Logger.info("App declined to refresh the session")
                                            return@refresh SessionRevoked(ApiError("App declined to refresh the session",
                                                    800500))
                                        } else {
                                            // Stores the new token, switches to the key step for
                                            // this same pass, and records that this token came
                                            // from the app, for the check further down.
                                            authToken = fetchedToken
                                            errorCode = 400309
                                            tokenExpired = true
                                            Logger.info("token refresh done")
                                        }
                                    }
                                }

                                when {
                                    // Gets a new key and applies it. Success sets errorCode to 0
                                    // so that the final check reports refreshed.
                                    errorCode == 400309 -> {
                                        try {
                                            val sessionKeyInfo = refreshKey().also {
                                                Logger.debug("refresh done: $it")
                                            }
                                            // A null key, a null session, or setSessionKey
                                            // returning false all end the task with an 800502
                                            // error instead of retrying.
                                            if (sessionKeyInfo == null ||
                                                    !(session?.session?.setSessionKey(sessionKeyInfo) ?: false)) {
                                                val error = ApiError(
                                                        "Session refreshed without exception, " +
                                                                "but failed to refresh with the new key." +
                                                                " (Failed to get key or services are empty.)",
                                                        800502)
                                                Logger.debug("Session refreshed without exception, but failed to refresh with the new key. (Failed to get key or services are empty.)")
                                                return@refresh SessionRefreshError(error)
                                            }

                                            errorCode = 0
                                            // Stamped only after the key is applied; tasks
                                            // requested before this moment will then report
                                            // "already refreshed".
                                            lastRefreshedTs.set(System.currentTimeMillis())
                                            Logger.info("refreshed on : ${lastRefreshedTs.get()}")
                                        } catch (e: ApiError) {
                                            Logger.warning("refresh exception: $e")
                                            when {
                                                // The server says the token or key expired again;
                                                // the next pass handles whichever code it sent.
                                                e.code == 400302 ||
                                                        e.code ==
                                                        400309
                                                -> {
                                                    errorCode = e.code
                                                    // If the server rejects a token the app just
                                                    // supplied as expired, retrying would loop on a bad
                                                    // token, so the task stops with 800502.
                                                    if (tokenExpired &&
                                                            errorCode == 400302) {
                                                        val error = ApiError(
                                                                "Invalid token passed on from SessionHandler.onSessionTokenRequired().",
                                                                800502)
                                                        Logger.debug("Invalid token passed on from SessionHandler.onSessionTokenRequired().")
                                                        return@refresh SessionRefreshError(error)
                                                    }
                                                    continue@loop
                                                }
                                                // Any other auth error means the session can't be
                                                // renewed, so it is treated as revoked.
                                                e.code.isAuthError -> {
                                                    Logger.debug("Invalid token passed on from SessionHandler.onSessionTokenRequired().")
                                                    return@refresh SessionRevoked(e)
                                                }
                                                else -> {
                                                    // Non-auth failures retry with errorCode unchanged,
                                                    // so the next pass tries the key again.
                                                    continue@loop
                                                }
                                            }
                                        }
                                        // Reached only after the key was applied, so no further
                                        // passes are needed.
                                        break@loop
                                    }
                                }
                            }

                            // Example: three passes that each fail with 400309 leave retryCount at
                            // 3 and errorCode at 400309, giving an 800502 error.
                            if (retryCount >= maxRetryCount &&
                                    (errorCode == 400309 ||
                                            errorCode == 400302)) {
                                val ae = ApiError(
                                        "Max retry for updating session key has exceeded.",
                                        800502)
                                Logger.debug("Max retry for updating session key has exceeded.")
                                SessionRefreshError(ae)
                            } else {
                                SessionRefreshed(true)
                            }
                        } else {
                            Logger.debug("already refreshed.")
                            SessionRefreshed(false)
                        }
                    }
            }


            // queue.futures.size shows how many tasks are queued.
            Logger.debug("refresh session result: $refreshResult, queued count: ${queue.futures.size}")

            session?.let { session ->

                Logger.debug("onUpdateSessionTaskFinished: $refreshResult")

                // Only a refresh that actually ran (firstRefresh true) notifies the state manager;
                // an "already refreshed" result is returned silently.
                if (refreshResult is SessionRefreshed) {
                    // Check if this is first session refreshing among refresh tasks in the queue.
                    if (refreshResult.firstRefresh) {
                        // The callback runs on the state manager's event executor rather than on
                        // the refresh thread.
                        session.sessionListener?.let { listener ->
                            Logger.debug("onSessionRefreshed()")
                            (listener.connectionManager as ConnectionManager).connectionStateManager?.let { stateManager ->
                                ExecutorHelpers.submitIfEnabled(stateManager.eventExecutor) { stateManager.stateRef.get().onSessionRefreshed(stateManager) }
                            }
                        }
                    }
                } else if (refreshResult is SessionRefreshError) {
                    session.sessionListener?.let { listener ->
                        val error = refreshResult.error
                        Logger.debug("onSessionError(e: $error)")
                        (listener.connectionManager as ConnectionManager).connectionStateManager?.let { stateManager ->
                            Logger.error("csm onSessionRefreshError: $error")
                            // Errors are delivered as a RefreshErrorTask on that same event
                            // executor.
                            ExecutorHelpers.submitIfEnabled(stateManager.eventExecutor, RefreshErrorTask(stateManager, error))
                        }
                    }
                } else if (refreshResult is SessionRevoked) {
                    // A revoked session logs out with SESSION_TOKEN_REVOKED; SessionClearAction is
                    // passed along with that session.
                    session.sessionListener?.let { listener ->
                        val clearAction = SessionClearAction(session)
                        Logger.debug("onSessionClosed()")
                        (listener.connectionManager as ConnectionManager).logout(CloseReason.SESSION_TOKEN_REVOKED, clearAction)
                    }
                }
            }
            // The result is returned after the listeners have been notified, so whoever holds the
            // future gets the same outcome.
            return refreshResult
        }

        // refreshKey:SessionKeyInfo
        private fun refreshKey():SessionKeyInfo? =
                    context.connected.also {
                        Logger.debug("connected : $it")
                    }.let {
                        // Uses the LOGI command over the live connection when connected; otherwise
                        // it calls the API directly.
                        if (it) {
                            try {
                                refreshByLogi()
                            } catch (e: ApiError) {
                                when {
                                    // Expiry and auth errors go up to the task loop, which decides
                                    // whether to retry or revoke; other LOGI failures fall back to
                                    // the API.
                                    e.code == 400309
                                            ||e.code == 400302
                                            ||e.code.isAuthError
                                    -> throw e
                                    else -> {
                                        Logger.debug("refreshed by LOGI exception : ${Logger.stackTraceString(e)}")
                                        refreshByApi()
                                    }
                                }
                            }
                        } else {
                            refreshByApi()
                        }
                    }

        // fetchNewToken
        private fun fetchNewToken():String? {

            // The waiter gets a RetryPolicy built from 60, which bounds how long the wait for a
            // token lasts.
            val retryPolicy = RetryPolicy(60L)
            var waiter = TimedWaiter("au-ft", retryPolicy)
            val executor = waiter.executor
            var success = false
            var token:String? = null


            Logger.debug("request for new token");



            session?.let {
                Logger.debug("fetchNewToken");
            }

            try {
                Logger.debug("waiting for new token")
                // A timeout becomes ApiError 800500 and any other exception becomes 800502; both
                // reach the task, which returns SessionRefreshError.
                waiter.await()
            } catch (e: WaitTimeoutException) {
                throw ApiError("Timeout on getting new token.", 800500)
            } catch (e: Exception) {
                throw ApiError("Interrupted on getting new token.", 800502)
            } finally {
                // The waiter's executor is shut down on every path, whether the wait succeeds,
                // times out or fails.
                executor.shutdown()
            }

            Logger.debug("fetch token success : $success")
            // Only logs whether the token is null, masking its value even at the internal log
            // level.
            val tokenMessage = "token : ${if (token == null) "null" else "***"}"
            if (Logger.isLoggable(LogLevel.INTERNAL)) {
                Logger.print(LogTag.DEFAULT.tag(), tokenMessage, LogLevel.INTERNAL)
            }
            // A failed fetch throws 800500. A successful fetch may still return null, which the
            // task reads as the app declining.
            if(!success){
                throw ApiError("Failed to get access token.", 800500)
            }
            return token
        }

        // refreshByApi:SessionKeyInfo
        @Throws(ApiError::class)
        private fun refreshByApi():SessionKeyInfo? {
            try {
                Logger.debug("refreshing by api")
                val clientVersion = context.appId
                val pendingLogin = context.pendingLogin
                // Without a pending login there is no user id for the request. The
                // SessionStateException thrown here is wrapped below as ApiError 800502.
                if ( pendingLogin ==null){
                    throw SessionStateException("currentUser is not set when trying" +
                            " to refresh the session.")
                }
                // A null session means the refresher has been detached, so the request is not
                // sent.
                val sessionManager = session
                        ?: throw ApiError("Session refresher has been destroyed.(user logged out)", 800502)

                // Resends the services of the current key, or an empty list when no key info
                // exists yet.
                val services = sessionManager.session?.sessionKeyInfo?.services ?: emptyList()
                val sr = SessionRequest(clientVersion, authToken, services, expiringSession, pendingLogin.userId)

                when (val reply = context.requestQueue.authenticate2(sr)) {
                    is ChannelResult.ChannelSuccess -> {
                        Logger.debug("refresh sessionKey by API succeeded")
                        val succeededMessage = "refresh sessionKey by API succeeded : ${reply.value}"
                        if (Logger.isLoggable(LogLevel.INTERNAL)) {
                            Logger.print(LogTag.DEFAULT.tag(), succeededMessage, LogLevel.INTERNAL)
                        }

                        val obj = reply.value.asJsonObject
                        // A reply without a "key" field gives null, which the task turns into an
                        // 800502 error.
                        val sessionKey = obj.getStringOrNull("key") ?: return null
                        return SessionKeyInfo(
                                sessionKey,
                                obj.getStringListOrEmpty("services")
                                        .mapNotNull {
                                            // Service names that ServiceType.from can't map are
                                            // dropped by mapNotNull.
                                            ServiceType.from(it)
                                        }
                        )
                    }
                    is ChannelResult.ChannelError -> {
                        Logger.debug("refresh sessionKey by API failed : $reply")
                        // The channel's own exception is rethrown, so its error code can reach the
                        // task's retry logic.
                        throw reply.exception
                    }
                }
            } catch (e: Exception) {
                // ApiError passes through unchanged; any other exception becomes ApiError 800502
                // with the same message.
                throw if (e is ApiError) {
                    e
                } else {
                    ApiError(e.message, 800502)
                }
            }
        }

        // refreshByLogi:SessionKeyInfo
        private fun refreshByLogi():SessionKeyInfo? {

            // A missing token is sent as an empty string, not null.
            val logiCommand = LoginTokenCommand(
                    authToken.orEmpty(),
                    expiringSession)

            Logger.debug("logiCommand : $logiCommand")

            // CallbackDispatcher fills this ref and signals the waiter when the response arrives.
            val logiResponse = Ref.ObjectRef<ReceiveCommand?>()
            context.run {
                // The waiter gets a RetryPolicy built from 30 to bound the wait for the LOGI
                // response.
                val timeout = 30L
                val retryPolicy = RetryPolicy(timeout)
                val waiter = TimedWaiter("sr-rskbl", retryPolicy)
                val executor = waiter.executor
                // Handler that receives the LOGI response into logiResponse.
                requestQueue.sendLazy(true,
                        logiCommand,
                        CallbackDispatcher(3, logiResponse, waiter))

                try {
                    waiter.await()
                } catch (e: WaitTimeoutException) {
                    throw ApiError("Timed out on receiving new session key.", 800502)
                } catch (e: InterruptedException) {
                    throw ApiError("Interrupted on receiving new session key.", 800502)
                } finally {
                    // Shut down on every path so the waiter's executor does not leak.
                    executor.shutdown()
                }
            }
            Logger.debug("logiResponse : ${logiResponse.element}")
            // A null response means the callback set nothing before the wait ended.
            when(val response = logiResponse.element){
                null -> {
                    throw ApiError("Didn't receive any response on session key.", 800502)
                }
                is LoginCommand.LoginSuccessCommand -> {
                    val obj = response.session
                    // Prefers sessionKey and falls back to key; if both are null, it returns null.
                    return (obj.sessionKey ?: obj.key)?.let {
                        SessionKeyInfo(it,
                                obj.keyInfo.toList()
                        )
                    } ?: return null
                }
                is LoginCommand.LoginFailureCommand -> {
                    // The server's error is thrown as is, so refreshKey can pass expiry and auth
                    // codes up to the task.
                    val e = response.error
                    Logger.debug("received error in LOGI response. $e")
                    throw e
                }
                else -> {
                    // Any other command type is treated the same as receiving no response.
                    throw ApiError("Didn't receive any response on session key.", 800502)
                }
            }
        }

    }
}
