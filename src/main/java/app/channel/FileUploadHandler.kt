package app.channel

import app.cache.runOnAppThread
import app.channel.listener.FileInfoUploadHandler
import exception.ApiError
import app.params.UploadableFileInfo

internal class FileUploadHandler(private val handler: FileInfoUploadHandler?) : FileInfoUploadHandler {
    override fun onResult(requestId: String, index: Int, info: UploadableFileInfo, error: ApiError?) {
        // Each per-file result, keyed by request id and index, goes out to the handler through
        // runOnAppThread. A null handler drops it.
        runOnAppThread(
            handler,
            FileUploadLambda(
                requestId,
                index,
                info,
                error,
            ),
        )
    }
}
