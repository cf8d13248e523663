package app.chat.listeners

/**
 * Encaminha os eventos de um canal conforme [kind] para o objeto guardado em [target].
 * The branches that serve the chat UI kit and the libraries are kept in a file of their own, out of the build.
 */
class ChannelEventDispatcher(
    val kind: Int,
    val target: Any?
) : Runnable {

    /**
     * Kind 13 runs the work of target (a segment result, posted to its own handler), so it runs on
     * that handler's thread.
     */
    override fun run() {
        when (kind) {
            13 -> (target as Runnable).run()
        }
    }
}
