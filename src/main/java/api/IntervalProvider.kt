/*
 * Reads the dedup interval from the owner's session handler, giving null when there is no handler.
 */
package api

internal class IntervalProvider(private val owner: SocketCommandHandler) : () -> Long? {
    override fun invoke(): Long? {
        return owner.context.sessionHandler?.dedupInterval
    }
}
