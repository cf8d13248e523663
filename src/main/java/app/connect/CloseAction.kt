/*
 * Adapts an InitSucceedListener to a no-argument function that calls onFinished.
 */
package app.connect

import app.chat.InitSucceedListener

class CloseAction(val task: InitSucceedListener) : () -> Unit {
    override fun invoke() {
        task.onFinished()
    }
}
