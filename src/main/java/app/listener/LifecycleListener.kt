/*
 * Callback contract for resume, pause and stop events.
 */
package app.listener

interface LifecycleListener {
  fun onResume()

  fun onPause()

  fun onStop()
}
