package app.channel.listener

import app.params.UploadableFileInfo
import exception.ApiError

interface FileInfoUploadHandler {
    /**
     * Each call carries one fileInfo with its id and index; fileInfo is non-null even when error
     * is set.
     */
    fun onResult(id: String, index: Int, fileInfo: UploadableFileInfo, error: ApiError?)

    // The same call under the name its callers use.
    fun onUploadResult(id: String, index: Int, fileInfo: UploadableFileInfo, error: ApiError?) = onResult(id, index, fileInfo, error)
}
