package app.connection

/** Told when the app comes to the foreground or goes to the background (ApplicationStateHandler). */
interface AppStateListener {
    fun onEnterForeground()

    fun onEnterBackground()
}
