/*
 * Routes callbacks by casting target. Results and ApiError failures become FileCallback.onComplete
 * calls with the other argument null, and forwarded errors go to ErrorSink.report. A target or
 * result of the wrong type throws ClassCastException.
 */
package app.runtime

import exception.ApiError
import app.file.FileCallback
import app.ui.callback.ResultCallback
import java.io.File

class CallbackAdapter(@JvmField val target: Any) : ErrorReporter, ResultCallback {
    override fun onResult(result: Any?) {
        (target as FileCallback).onComplete(result as File, null)
    }

    override fun onFailure(error: ApiError) {
        (target as FileCallback).onComplete(null, error)
    }

    override fun forwardError(reason: String?, reportedBytes: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (target as ErrorSink).report(reason, reportedBytes, error, body, headers)
    }
}
