package app.websocket

/** One complete line (a command and its JSON) read from the socket with the given id. */
internal data class SegmentResult(val websocketId: String, val text: String)
