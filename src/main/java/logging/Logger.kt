/*
 * Filters, formats and dispatches log messages to registered LogWriter instances, starting with
 * one console writer and a WARN threshold. The many entry points differ only in level, tag and
 * formatting, and each ends in log(tag, message, priority). That method drops messages below the
 * threshold, prefixes each with the time and the calling class, method and line, then hands it to
 * every writer. Throwables become their printed stack trace through stackTraceOf.
 */
package logging

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Locale

internal object Logger {
    val defaultTag = LogTag.DEFAULT
    /**
     * Every message that passes the level check goes to every writer in this list; init adds the
     * only one.
     */
    private val writers = ArrayList<LogWriter>()
    /**
     * Frames of these classes are skipped when finding the caller; the set holds only Logger's own
     * name.
     */
    private val ignoredClassNames: Set<String>

    /**
     * A message is written only when its level's order is at least this one's, so the WARN default
     * passes WARN, ERROR and NONE.
     */
    var level: LogLevel
    private val stackTracesEnabled = true
    /**
     * SimpleDateFormat keeps mutable state, so log uses it only inside synchronized(timeFormat).
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    init {
        level = LogLevel.WARN

        ignoredClassNames = setOf(Logger::class.java.name)

        writers.add(ConsoleLogWriter())
    }

    /**
     * The level is checked before String.format, so dropped messages cost no formatting; with no
     * args the format is logged as given, so a lone % is not parsed.
     */
    fun devt(tag: String, format: String, vararg args: Any?) {
        var message = format
        if (isLoggable(LogLevel.DEV)) {
            if (args.isNotEmpty()) {
                message = String.format(format, *args)
            }

            log(tag, message, LogLevel.DEV)
        }
    }

    fun dev(tag: LogTag, format: String, vararg args: Any?) {
        devt(tag.tag(), format, *args)
    }

    /**
     * Despite its name, this logs the stack trace at DEV, through devt with no args.
     */
    @JvmStatic
    fun d(throwable: Throwable?) {
        devt(defaultTag.tag(), stackTraceOf(throwable))
    }

    @JvmStatic
    fun d(message: String?) {
        log(defaultTag.tag(), message, LogLevel.DEBUG)
    }

    @JvmStatic
    fun d(tag: LogTag, message: String?) {
        log(tag.tag(), message, LogLevel.DEBUG)
    }

    @JvmStatic
    fun de(ex: Exception?) {
        log(defaultTag.tag(), stackTraceOf(ex), LogLevel.DEBUG)
    }

    @JvmStatic
    fun de(message: String?, ex: Exception?) {
        log(defaultTag.tag(), message + "\n" + stackTraceOf(ex), LogLevel.DEBUG)
    }

    @JvmStatic
    fun df(format: String, vararg args: Any?) {
        dev(defaultTag, format, *args)
    }

    @JvmStatic
    fun i(tag: LogTag, message: String?) {
        log(tag.tag(), message, LogLevel.INFO)
    }

    @JvmStatic
    fun iFmt(format: String?, vararg args: Any?) {
        val tag = defaultTag.tag()
        var message = format
        val level = LogLevel.INFO

        if (isLoggable(level)) {
            if (args.isNotEmpty()) {
                // A null format stays null even when args are given, and log writes it as an empty
                // message.
                message = format?.let { String.format(it, *args) }
            }

            log(tag, message, level)
        }
    }

    @JvmStatic
    fun w(message: String?) {
        log(defaultTag.tag(), message, LogLevel.WARN)
    }

    @JvmStatic
    fun wFmt(vararg args: Any?) {
        val tag = defaultTag.tag()
        val level = LogLevel.WARN

        if (isLoggable(level)) {
            // The first arg fills %s; String.format ignores any further args.
            val message = String.format("++ Changing to useLocalCache=false mode from exception:\n%s", *args)
            log(tag, message, level)
        }
    }

    @JvmStatic
    fun we(ex: Exception?) {
        log(defaultTag.tag(), stackTraceOf(ex), LogLevel.WARN)
    }

    @JvmStatic
    fun e(message: String?) {
        log(defaultTag.tag(), message, LogLevel.ERROR)
    }

    fun isLoggable(level: LogLevel): Boolean = level.order >= this.level.order

    /**
     * Keeps only the loggable pairs and logs the one with the lowest order. With (DEBUG, a) and
     * (WARN, b), a WARN threshold logs b and a VERBOSE threshold logs a; if no pair passes,
     * nothing is logged.
     */
    fun logLowestLevel(tag: LogTag, vararg levelMessages: Pair<LogLevel, String>) {
        levelMessages
            .filter { isLoggable(it.first) }
            .minByOrNull { it.first.order }
            ?.let { (level, message) ->
                log(tag.tag(), message, level)
            }
    }

    fun log(tag: String, message: String?, priority: LogLevel) {
        if (!isLoggable(priority)) {
            return
        }

        // The caller prefix is built again for each writer, with a fresh stack walk and timestamp
        // each time.
        for (writer in writers) {
            var buffer: String
            val builder: StringBuilder

            // A null message is written as an empty string after the prefix.
            var msg = message ?: ""

            if (stackTracesEnabled) {
                builder = StringBuilder()
                val stackTraces = Thread.currentThread().stackTrace
                val loggerName = Logger::class.java.name

                // The caller is the first frame after the logger's own frames.
                var hitLogger = false
                // Frames above Logger, such as Thread.getStackTrace, are passed over until a
                // Logger frame sets hitLogger. The match must then have a class name that does not
                // start with Logger's name, which also skips nested and lambda classes, and is not
                // in ignoredClassNames.
                val lastClient = stackTraces.firstOrNull { element ->
                    val className = element.className
                    hitLogger = hitLogger || className.equals(loggerName, ignoreCase = true)
                    hitLogger && !className.startsWith(loggerName) && className !in ignoredClassNames
                }

                // The prefix reads like [12:03:04.567 PongTimeoutHandler:invoke():42]: the time,
                // the class name after its last dot, the method and the line. With no caller found
                // it is empty, and the message starts with one space.
                buffer = lastClient?.let {
                    val callerClassName = lastClient.className
                    val callerSimpleClassName = callerClassName.split(".").toTypedArray()
                    val callerMethodName = lastClient.methodName
                    val callerLineNumber = lastClient.lineNumber
                    "[${synchronized(timeFormat) { timeFormat.format(System.currentTimeMillis()) }} ${callerSimpleClassName[callerSimpleClassName.size - 1]}:$callerMethodName():${callerLineNumber}]"
                } ?: ""

                builder.append("$buffer ")

                msg = builder.append(msg).toString()
            }

            writer.write(tag, msg, priority)
        }
    }

    /**
     * Returns the printed trace including causes; null gives an empty string, and so does a chain
     * where the throwable or any cause is an UnknownHostException.
     */
    fun stackTraceOf(throwable: Throwable?): String {
        throwable?.let { ex ->
            var throwable: Throwable? = ex
            while (throwable != null) {
                if (throwable is UnknownHostException) {
                    return ""
                }

                throwable = throwable.cause
            }

            val sw = StringWriter()
            val pw = PrintWriter(sw)
            ex.printStackTrace(pw)
            pw.flush()
            return sw.toString()
        }

        return ""
    }

    // The same calls under the other names that callers use.
    val instance: Logger get() = this

    @JvmStatic
    fun debug(message: String?) = d(message)

    @JvmStatic
    fun debugLog(message: String?) = d(message)

    @JvmStatic
    fun debugWithTag(tag: LogTag, message: String?) = d(tag, message)

    @JvmStatic
    fun debugFormat(format: String, vararg args: Any?) = debugFormatWithTag(defaultTag, format, *args)

    @JvmStatic
    fun debugFormatWithTag(tag: LogTag, format: String, vararg args: Any?) {
        if (isLoggable(LogLevel.DEBUG)) {
            log(tag.tag(), if (args.isNotEmpty()) String.format(format, *args) else format, LogLevel.DEBUG)
        }
    }

    @JvmStatic
    fun debugWithException(message: String?, ex: Exception?) = de(message, ex)

    @JvmStatic
    fun dev(format: String, vararg args: Any?) = devt(defaultTag.tag(), format, *args)

    @JvmStatic
    fun devWithTag(tag: LogTag, format: String, vararg args: Any?) = dev(tag, format, *args)

    /**
     * Logs at DEV, because it forwards to d(Throwable).
     */
    @JvmStatic
    fun devThrowable(throwable: Throwable?) = d(throwable)

    @JvmStatic
    fun info(message: String?) = log(defaultTag.tag(), message, LogLevel.INFO)

    @JvmStatic
    fun infoFormat(format: String?, vararg args: Any?) = iFmt(format, *args)

    @JvmStatic
    fun i(format: String?, vararg args: Any?) = iFmt(format, *args)

    @JvmStatic
    fun infoWithTag(tag: LogTag, message: String?) = i(tag, message)

    @JvmStatic
    fun verbose(message: String?) = log(defaultTag.tag(), message, LogLevel.VERBOSE)

    @JvmStatic
    fun v(message: String?) = verbose(message)

    @JvmStatic
    fun warn(message: String?) = w(message)

    @JvmStatic
    fun warning(message: String?) = w(message)

    @JvmStatic
    fun warnException(ex: Exception?) = we(ex)

    /**
     * The trace becomes the single argument of wFmt's fixed template.
     */
    @JvmStatic
    fun warnLocalCacheFallback(stackTrace: String?) = wFmt(stackTrace)

    @JvmStatic
    fun error(message: String?) = e(message)

    /**
     * Formats only when a format and at least one arg are present; otherwise the text passes
     * through unchanged.
     */
    @JvmStatic
    fun e(format: String?, vararg args: Any?) =
        e(if (format != null && args.isNotEmpty()) String.format(format, *args) else format)

    @JvmStatic
    fun e(throwable: Throwable?) = log(defaultTag.tag(), stackTraceOf(throwable), LogLevel.ERROR)

    /**
     * Without a tag or level this writes at INFO under the default tag.
     */
    @JvmStatic
    fun log(message: String?) = log(defaultTag.tag(), message, LogLevel.INFO)

    fun log(tag: LogTag, vararg levelMessages: Pair<LogLevel, String>) = logLowestLevel(tag, *levelMessages)

    fun log(tag: LogTag, message: String?) = log(tag.tag(), message, LogLevel.INFO)

    @JvmStatic
    fun logException(e: Throwable?) = logException(defaultTag, e)

    @JvmStatic
    fun logException(tag: LogTag, e: Throwable?) = log(tag.tag(), stackTraceOf(e), LogLevel.ERROR)

    @JvmStatic
    fun logThrowable(tag: LogTag, throwable: Throwable?) = logException(tag, throwable)

    fun print(tag: String, message: String?, priority: LogLevel) = log(tag, message, priority)

    fun printLog(tag: String, message: String?, priority: LogLevel) = log(tag, message, priority)

    fun stackTraceString(throwable: Throwable?): String = stackTraceOf(throwable)

    fun stackTrace(throwable: Throwable?): String = stackTraceOf(throwable)

    fun getStackTrace(throwable: Throwable?): String = stackTraceOf(throwable)
}
