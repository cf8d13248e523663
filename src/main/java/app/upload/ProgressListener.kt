package app.upload

/** Told how much of a multipart upload has been written, as it is written. */
fun interface ProgressListener {
    fun onProgress(requestId: String?, bytesWritten: Long, totalBytes: Long)
}
