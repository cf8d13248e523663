/*
 * Callback contract for open, close, message, error, reset and timeout events.
 */
package app.listener

interface SessionListener {
  fun onOpen()

  fun onClose()

  fun onMessage(message: String)

  fun onError(exception: String)

  fun onReset()

  fun onTimeout(delayMs: Long)
}
