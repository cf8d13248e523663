/*
 * Sets a stored visibility on a RoundedImageView when it runs, for example after being posted.
 */
package message.template

internal class VisibilityRunnable(private val view: RoundedImageView, private val visibility: Int) : Runnable {
    override fun run() {
        view.visibility = visibility
    }
}
