/*
 * Three lifecycle callbacks for start, pause and stop, without arguments.
 */
package app.channel.listener

interface LifecycleHandler {
    fun onStart()

    fun onPause()

    fun onStop()
}
