package logging

import android.util.Log

/**
 * Writes log lines to the Android log (logcat), at the priority that matches the level.
 */
internal class ConsoleLogWriter : LogWriter {
    override fun write(tag: String, message: String, priority: LogLevel): Int = when (priority) {
        LogLevel.INTERNAL, LogLevel.DEV, LogLevel.VERBOSE -> Log.v(tag, message)
        LogLevel.DEBUG -> Log.d(tag, message)
        LogLevel.INFO -> Log.i(tag, message)
        LogLevel.WARN -> Log.w(tag, message)
        LogLevel.ERROR -> Log.e(tag, message)
        LogLevel.NONE -> 0
    }
}
