/*
 * Base class for blocking sync jobs that send requests one at a time and track a guarded life
 * cycle. A subclass's run2 sets the state to RUNNING and calls requestOrThrow for each request.
 * That call stores the pending Future so that dispose, called from another thread, can cancel it.
 * DONE and DISPOSED are terminal: setLifeCycle ignores any later change, and checkValid, reached
 * through isRunning, throws once either state is set. setLifeCycle and the send step of
 * requestOrThrow share one lock.
 */
package app.sync

import exception.ApiError
import app.connect.CacheSessionState
import request.BaseRequest
import app.auth.AuthSession
import app.result.ChannelResult
import app.result.LoopBound
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import java.util.concurrent.Future
import logging.Logger

@InternalChatApi
abstract class BaseSync<T>(
    val context: CacheSessionState,
    val channelManager: ChannelManager
) {
    /**
     * Pending request of the current requestOrThrow call; it is cleared when the response arrives
     * or on dispose.
     */
    var future: Future<ChannelResult<JsonObject>>? = null
    internal abstract fun run2(callback: SyncCallback<T>)


    enum class LifeCycle {
        DISPOSED, CREATED, RUNNING, DONE
    }

    private val lock = Object()

    @JvmField
    var lifeCycle = LifeCycle.CREATED

    /**
     * Changes the life cycle unless the sync has already finished.
     */
    fun setLifeCycle(lifeCycle: LifeCycle) {
        // Example: once dispose has set DISPOSED, a finishing run that calls setLifeCycle(DONE) is
        // ignored, so the sync stays DISPOSED.
        synchronized(lock) {
            if (this.lifeCycle == lifeCycle) {
                // no need to do anything
                return
            }
            // Shouldn't change the state after done/disposed. this acts as guard
            if (this.lifeCycle == LifeCycle.DONE || this.lifeCycle == LifeCycle.DISPOSED) {
                Logger.debug("Already finished(${this.lifeCycle}). Can't change to $lifeCycle.")
                return
            }
            this.lifeCycle = lifeCycle
        }
    }

    open fun checkValid() {
        Logger.debugFormat(">> BaseSync::checkValid()")
        if (lifeCycle == LifeCycle.DONE || lifeCycle == LifeCycle.DISPOSED) {
            throw ApiError("Already finished($lifeCycle).", 800100)
        }
    }

    /**
     * Disposes the sync and cancels the pending request.
     */
    fun dispose() {
        Logger.debugFormat("${getTag()} disposing $this. future: $future")
        setLifeCycle(LifeCycle.DISPOSED)
        // Cancelling with interruption makes a future.get() blocked in requestOrThrow throw, which
        // ends the run.
        future?.cancel(true)
        future = null
    }

    abstract fun getTag(): String

    fun requestOrThrow(request: BaseRequest): ChannelResult<JsonObject> {
        Logger.debugFormat("${getTag()} requestOrThrow")
        val future: Future<ChannelResult<JsonObject>>
        // The check and the send share the lock with setLifeCycle. If dispose takes the lock
        // first, the check fails. If this call takes it first, the Future is stored before
        // DISPOSED is set, so dispose finds it and cancels it.
        synchronized(lock) {
            if (!isRunning()) throw InterruptedException("Loading.. $this is disposed before completed. (request=$request)")
            future = context.core.requestQueue().sendRequest(request, null).also {
                this.future = it
            }
        }
        val response = future.get() ?: throw InterruptedException("$this is disposed, future cleared before get(). (request=$request)")
        this.future = null
        if (!isRunning()) throw InterruptedException("$this is disposed, response discarded (request=$request)")
        return response
    }

    /**
     * The bound a changelog sync starts from: the stored token when there is one, else the default
     * timestamp of the source, else null (nothing to start from).
     */
    fun changeLogsBoundOf(source: AuthSession): LoopBound<String, Long>? {
        val token = source.getToken()
        if (token.isNotEmpty()) return LoopBound.Token(token)
        val ts = source.getExpiresAt() ?: return null
        return LoopBound.Timestamp(ts)
    }

    /**
     * Returns false only in CREATED; in DONE or DISPOSED, checkValid throws ApiError 800100
     * instead.
     */
    open fun isRunning(): Boolean {
        checkValid()
        return lifeCycle == LifeCycle.RUNNING
    }

    override fun toString(): String {
        return "BaseSync(future=$future, lifeCycle=$lifeCycle)"
    }

    fun interface SyncCallback<T> {
        fun onResult(result: T)
    }
}
