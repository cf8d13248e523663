package api

/**
 * Returns null when sessionHandler is absent, which turns API deduplication off.
 */
class IntervalProvider(private val owner: SocketCommandHandler) : () -> Long? {
    override fun invoke(): Long? {
        return owner.context.sessionHandler?.dedupInterval
    }
}
