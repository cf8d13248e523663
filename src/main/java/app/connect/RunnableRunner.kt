/*
 * File-private lambda that runs a passed Runnable directly on the calling thread.
 */
package app.connect

private val RunnableRunner = { runnable: Runnable -> runnable.run() }
