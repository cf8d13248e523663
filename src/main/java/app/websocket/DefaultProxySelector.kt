/*
 * Delegates proxy choice to the JVM's default ProxySelector, answering with a direct connection
 * when there is no default, it returns null, or it throws.
 */
package app.websocket

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

internal class DefaultProxySelector : ProxySelector() {
    override fun connectFailed(uri: URI, socketAddress: SocketAddress, iOException: IOException) {
        // Failure reports are dropped when no default selector is set.
        ProxySelector.getDefault()?.connectFailed(uri, socketAddress, iOException)
    }

    override fun select(uri: URI): List<Proxy> =
        try {
            ProxySelector.getDefault()?.select(uri) ?: mutableListOf(Proxy.NO_PROXY)
        } catch (e: Exception) {
            mutableListOf(Proxy.NO_PROXY)
        }
}
