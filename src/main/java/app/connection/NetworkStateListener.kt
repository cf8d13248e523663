package app.connection

/** Told when the device gets or loses its network (NetworkEnvironment). */
interface NetworkStateListener {
    fun onNetworkConnected()

    fun onNetworkDisconnected()
}
