/*
 * Decides whether a throwable comes from thread interruption by walking its cause chain.
 */
package app.pipeline

abstract class ThrowableUtils {

    object InterruptionChecker {
        @JvmStatic
        fun isInterruption(e: Throwable): Boolean {
            if (e is InterruptedException)
                return true
            // A throwable that is its own cause ends the walk here instead of recursing on itself.
            if (e != e.cause) {
                val cause = e.cause
                if (cause != null)
                    return isInterruption(cause)
            }
            return false
        }

    }

}
