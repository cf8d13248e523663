package api

import java.io.IOException
import java.net.Proxy
import java.net.SocketAddress
import java.net.URI

/**
 * Delegates to the default proxy selector and falls back to a direct connection when it is missing or fails.
 */
class SafeProxySelector : java.net.ProxySelector() {
    /**
     * Does nothing when no default selector is set.
     */
    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {
        java.net.ProxySelector.getDefault()?.connectFailed(uri, address, e)
    }

    /**
     * A missing default selector or any exception from it gives a single direct connection, so
     * this never returns null.
     */
    override fun select(uri: URI?): List<Proxy> =
            try {
                java.net.ProxySelector.getDefault()?.select(uri)
            } catch (e: Exception) {
                null
            }
                ?: listOf(Proxy.NO_PROXY)
}
