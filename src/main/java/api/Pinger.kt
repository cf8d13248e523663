package api

import app.connection.SessionConfig
import app.websocket.ConnectionEventRef
import app.websocket.PongTimeoutHandler
import java.util.concurrent.atomic.AtomicBoolean
import ua.ScheduledTimer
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

  /**
   * Cancels any pending pong timeout and clears the reference. With no timer, it only logs.
   * Synchronized with the other timer methods.
   */
  @Synchronized fun stopPongTimer() {
    Logger.debug(LogTag.PINGER, "++ stopPongTimer() pongTimer: $pongTimer")
    pongTimer?.cancel(true)
    pongTimer = null
  }
}
