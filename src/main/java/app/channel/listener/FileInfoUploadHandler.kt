package app.channel.listener

import com.sendbird.android.message.UploadableFileInfo
import exception.ApiError

interface FileInfoUploadHandler {
    /**
     * Each call carries one fileInfo with its id and index; fileInfo is non-null even when error
     * is set.
     */
    fun onResult(id: String, index: Int, fileInfo: UploadableFileInfo, error: ApiError?)
}
