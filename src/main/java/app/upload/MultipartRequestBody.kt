package app.upload

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * A multipart/form-data body made of parallel lists (the headers of part i describe body i). While
 * it is written, [progressListener] (if any) is told the bytes written so far for [requestId].
 */
class MultipartRequestBody(
    parts: List<Headers>,
    bodies: List<RequestBody>,
    val requestId: String?,
    private val progressListener: ProgressListener?,
) : RequestBody() {

    private val multipart: MultipartBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        parts.forEachIndexed { i, headers -> addPart(headers, bodies[i]) }
    }.build()

    override fun contentType(): MediaType = multipart.contentType()

    override fun contentLength(): Long = multipart.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val listener = progressListener
        if (listener == null) {
            multipart.writeTo(sink)
            return
        }
        val total = contentLength()
        val counting = object : ForwardingSink(sink as Sink) {
            var written = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(requestId, written, total)
            }
        }.buffer()
        multipart.writeTo(counting)
        counting.flush()
    }
}
