package util

/** A TimedWaiter was not released within its timeout. */
class WaitTimeoutException(message: String?) : Exception(message)
