/*
 * Sends the same statistics payload to the notification statistics endpoint.
 */
package app.stats

import endpoint.ApiEndpoint

class NotificationStatsPayload(s: String, list: ArrayList<Any>) : StatsPayload(s, list) {
    override val url: String
        get() = ApiEndpoint.NOTIFICATION_STATISTICS.url(true)
}
