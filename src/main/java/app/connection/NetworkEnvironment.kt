package app.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.ui.listeners.Broadcaster
import logging.Logger

/**
 * The device's network as the connection sees it: [isNetworkConnected] (null until first read)
 * and a [broadcaster] that tells its listeners when the network comes or goes.
 */
class NetworkEnvironment {

    @Volatile
    var isNetworkConnected: Boolean? = null
        private set

    val broadcaster = Broadcaster<NetworkStateListener>(1)

    private var connectivityManager: ConnectivityManager? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            refresh(network)
        }

        override fun onLost(network: Network) {
            refresh(null)
        }
    }

    /** Starts following the network of the device. */
    fun attach(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        connectivityManager = manager
        try {
            manager.registerDefaultNetworkCallback(callback)
        } catch (e: Exception) {
            Logger.warn("registerDefaultNetworkCallback failed: $e")
        }
    }

    /** Stops following the network (the client is destroyed). */
    fun detach() {
        val manager = connectivityManager ?: return
        connectivityManager = null
        manager.unregisterNetworkCallback(callback)
    }

    /**
     * Reads the current network again ([network] is the one just reported, or null) and tells the
     * listeners when the connected state has changed.
     */
    fun refresh(network: Network?) {
        val manager = connectivityManager ?: return
        val active = network ?: manager.activeNetwork
        val connected = active != null &&
            manager.getNetworkCapabilities(active)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val previous = isNetworkConnected
        isNetworkConnected = connected
        if (previous == connected) return
        if (connected) {
            broadcaster.broadcast { onNetworkConnected() }
        } else if (previous != null) {
            broadcaster.broadcast { onNetworkDisconnected() }
        }
    }
}
