package app.channel

import app.cache.runOnAppThread
import app.channel.listener.FileInfoUploadHandler
import exception.ApiError
import app.params.UploadableFileInfo

internal class FileUploadHandler : FileInfoUploadHandler {
    override fun onResult(requestId: String, index: Int, info: UploadableFileInfo, error: ApiError?) {
        // Each per-file result, keyed by request id and index, goes out through runOnAppThread
        // with no handler.
        runOnAppThread(
            null,
            FileUploadLambda(
                requestId,
                index,
                info,
                error,
            ),
        )
    }
}
