/*
 * Factory that builds a new AckDispatcher from the owner's context on each call.
 */
package api

internal class AckDispatcherProvider(val owner: SocketCommandHandler) : () -> AckDispatcher {
    override fun invoke(): AckDispatcher {
        return AckDispatcher(owner.context)
    }
}
