package connection

import app.session.AuthUser
import exception.ApiError

/**
 * Answers the connect handlers that a state kept while it waited.
 */
object StateTransitions {

    /**
     * Empties handlers and answers each of them, in order, with user and exception on the action
     * queue of stateContext, so they run after the caller's transition.
     */
    fun dispatchPending(
        handlers: MutableList<(AuthUser?, ApiError?) -> Unit>,
        stateContext: StateContext,
        user: AuthUser?,
        exception: ApiError?
    ) {
        val waiting = handlers.toList()
        handlers.clear()
        stateContext.enqueueAction {
            waiting.forEach { it(user, exception) }
        }
    }
}
