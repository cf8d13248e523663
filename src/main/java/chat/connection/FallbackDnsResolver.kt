/*
 * Resolves host names for OkHttp and records in lastResolution which path the latest lookup took.
 * An UnknownHostException from the default resolver is rethrown, or, when the fallback is enabled,
 * retried through DNS-over-HTTPS, whose own UnknownHostException is rethrown. Any other error is
 * logged and gives an empty list instead of an exception.
 */
package chat.connection

import logging.Logger
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * This [Dns] first uses [defaultDns] and, when [useFallbackDns] is set, retries a hostname that cannot be
 * resolved through DNS-over-HTTPS at dns.google, reached by its fixed bootstrap addresses.
 */
class FallbackDnsResolver constructor(
    private val useFallbackDns: Boolean,
    private val defaultDns: Dns = Dns.SYSTEM,
    private val httpClient: OkHttpClient = OkHttpClient(),
) : Dns {

    /**
     * Built once per resolver. It reaches its query server through the listed addresses instead of
     * defaultDns, so a failing system resolver does not stop the fallback.
     */
    private val fallbackDns = DnsOverHttps.Builder()
        .client(httpClient)
        .url("https://dns.google/dns-query".toHttpUrl())
        .bootstrapDnsHosts(
            listOf(
                InetAddress.getByName("8.8.4.4"),
                InetAddress.getByName("8.8.8.8"),
            )
        )
        .build()

    /**
     * Overwritten by every lookup; with concurrent lookups it holds whichever lookup set it last.
     */
    var lastResolution: DnsResolutionState = DnsResolutionState.NEVER_TRIED
        private set

    /**
     * @return A list of IP addresses for the given [hostname].
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            val addresses = defaultDns.lookup(hostname)
            lastResolution = DnsResolutionState.SUCCEEDED_WITH_DEFAULT_DNS
            addresses
        } catch (e: UnknownHostException) {
            // Example: with the fallback off, an unknown host leaves FAILED_AFTER_DEFAULT_DNS and
            // rethrows; with it on and the fallback also failing, FAILED_AFTER_FALLBACK_DNS and
            // the fallback's exception.
            if (!useFallbackDns) {
                lastResolution = DnsResolutionState.FAILED_AFTER_DEFAULT_DNS
                throw e
            }

            Logger.warn("Failed to resolve $hostname using default DNS. Trying fallback DNS.")
            try {
                val addresses = fallbackDns.lookup(hostname)
                lastResolution = DnsResolutionState.SUCCEEDED_WITH_FALLBACK_DNS
                addresses
            } catch (e: UnknownHostException) {
                Logger.warn("Failed to resolve $hostname using fallback DNS.")
                lastResolution = DnsResolutionState.FAILED_AFTER_FALLBACK_DNS
                throw e
            } catch (e: Throwable) {
                Logger.error("Failed to DNS fallback lookup $hostname by $e")
                lastResolution = DnsResolutionState.FAILED_AFTER_FALLBACK_DNS
                listOf()
            }
        } catch (e: Throwable) {
            Logger.error("Failed to DNS lookup $hostname by $e")
            lastResolution = DnsResolutionState.FAILED_AFTER_DEFAULT_DNS
            listOf()
        }
    }

}
