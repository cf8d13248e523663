package app.websocket

/** Hands each complete socket line to the client's listeners (ConnectionListener.onMessage). */
internal fun interface FrameDispatcher {
    fun dispatch(segment: SegmentResult)
}
