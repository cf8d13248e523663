package app.cache

class RethrowingRunnable<T>(
    private val block: (T) -> Unit,
    private val arg: T,
    private val callerTrace: Array<StackTraceElement>,
) : Runnable {
    override fun run() {
        // The caller stack trace is added to the exception itself.
        try {
            block(arg)
        } catch (e: Throwable) {
            // Caller frames go after the exception's own frames before it is rethrown.
            e.stackTrace += callerTrace
            throw e
        }
    }
}
