package logging

/**
 * Destination for log lines; Logger hands every message that passes its level to each registered
 * writer.
 */
internal interface LogWriter {
    /**
     * Writes the log.
     *
     * @param tag a log tag
     * @param message a log message
     * @param priority a log priority
     */
    fun write(tag: String, message: String, priority: LogLevel): Int
}
