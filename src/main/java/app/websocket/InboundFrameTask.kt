/*
 * Turns one websocket frame into dispatched text lines: text frames are used as is, binary frames
 * are gunzipped as UTF-8, and other values are ignored. The text joins the client's shared
 * incomingBuffer, each complete newline-terminated line goes to frameDispatcher as a
 * SegmentResult, and any trailing partial line waits for the next frame.
 */
package app.websocket

import app.result.LoopBound
import logging.Logger
import okio.ByteString
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

internal class InboundFrameTask(val payload: LoopBound<*, *>, val websocketId: String, val client: WebSocketClientImpl) : Runnable {
    override fun run() {
        val buffer = client.incomingBuffer  // incoming_buffer
        val text = when (payload) {
            is LoopBound.Text -> payload.value as String

            is LoopBound.Binary -> {
                val okio = (payload.value) as ByteString
                val bytes = okio.toByteArray()
                // Binary frames carry gzip-compressed text; any failure yields null
                val decompressed = try {
                    GZIPInputStream(ByteArrayInputStream(bytes)).bufferedReader(Charsets.UTF_8).use { it.readText() }
                } catch (e: Exception) {
                    null
                }
                if (decompressed != null) {
                    decompressed
                } else {
                    Logger.log("Failed to decompress gzip data. websocketId: $websocketId, raw bytes: ${okio.hex()}")
                    // A frame that fails to decompress is logged and dropped without touching the
                    // buffer.
                    return
                }
            }
            is LoopBound.Value<*> -> return
        }
        buffer.append(text)

        // Process incoming string data
        while (true) {
            val index = buffer.indexOf("\n")
            if (index < 0) {
                break
            }
            val extract = buffer.substring(0, index)
            // Removes the line and its newline, e.g. a buffer of ab, newline, cd dispatches ab and
            // keeps cd.
            buffer.delete(0, index + 1)
            client.frameDispatcher.dispatch(SegmentResult(websocketId, extract))
        }
    }
}
