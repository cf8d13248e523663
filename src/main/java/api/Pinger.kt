/*
 * Keeps a websocket alive by sending a PingCommand through pingCallback on a repeating timer.
 * After each sent ping it arms a one-shot pong timer unless one is already pending. If
 * stopPongTimer is not called first, that timer hands pongCallback an ApiError. All timer changes
 * happen under the instance lock, so a ping racing with stop cannot arm a timer afterwards.
 */
package api

import app.command2.PingCommand
import app.connection.SessionConfig
import app.websocket.ConnectionEventRef
import app.websocket.PongTimeoutHandler
import java.util.concurrent.atomic.AtomicBoolean
import app.executor.TimeoutScheduler as ScheduledTimer
import exception.ApiError
import logging.LogTag
import logging.Logger

internal class Pinger(
  private val context: SessionConfig, private val pingInterval: Int, private val pongTimeout: Int,
  private val pingCallback: ConnectionEventRef, private val pongCallback: PongTimeoutHandler
) {

  private var pingTimer: ScheduledTimer? = null
  private var pongTimer: ScheduledTimer? = null
  private var lastPingTime: Long = 0L
  private val active = AtomicBoolean(true)
  private val paused = AtomicBoolean(false)

  /** Sends a PING every pingInterval seconds until stop(). */
  @Synchronized fun start() {
    Logger.debugWithTag(LogTag.PINGER, "++ start() pingInterval: $pingInterval, pongTimeout: $pongTimeout")
    // Seconds become milliseconds and are passed for both timer arguments: pingInterval 30 gives
    // 30000.
    val period = pingInterval * 1000L
    active.set(true)
    // Cancelling the old timer keeps a repeated start from running two ping loops.
    pingTimer?.cancel(true)
    pingTimer = ScheduledTimer("pinger", period, period, true) { ping() }.also { it.start() }
  }

  @Synchronized fun stop() {
    Logger.debugWithTag(LogTag.PINGER, "++ stop()")
    active.set(false)
    pingTimer?.cancel(true)
    pingTimer = null
    stopPongTimer()
  }

  /** Sends one PING; without a PONG (or any other frame: stopPongTimer) within pongTimeout seconds, pongCallback is told. */
  private fun ping() {
    // A failed send returns before the pong timer is touched, so no timeout is armed for a ping
    // that never left.
    try {
      pingCallback(PingCommand(context.inForeground))
    } catch (e: ApiError) {
      Logger.debugWithTag(LogTag.PINGER, "ping failed: $e")
      return
    }
    lastPingTime = System.currentTimeMillis()
    synchronized(this) {
      // An existing pong timer is kept, so the timeout counts from the first unanswered ping;
      // after stop, active is false and nothing is armed.
      if (pongTimer != null || !active.get()) return
      pongTimer = ScheduledTimer("pong", pongTimeout * 1000L, 0L, false) {
        pongCallback(ApiError("No pong within $pongTimeout s", 800120))
      }.also { it.start() }
    }
  }

  @Synchronized fun stopPongTimer() {
    Logger.debugWithTag(LogTag.PINGER, "++ stopPongTimer() pongTimer: $pongTimer")
    pongTimer?.cancel(true)
    pongTimer = null
  }
}
