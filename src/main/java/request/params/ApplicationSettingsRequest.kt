/*
 * Describes a request to the application settings endpoint that may send a sync marker as a query
 * parameter. Its fixed property values mark it as queued on the database but not on the network,
 * run once connected, interrupting on error and returning an error on timeout. It has no request
 * id, channel URL, dedup keys or extra headers.
 */
package request.params

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import request.ConnectionState
import app.result.LoopBound

internal class ApplicationSettingsRequest(
    private val syncToken: LoopBound<Long, String>?
) : ConnectionState {

    override val url = ApiEndpoint.APPLICATIONS_SETTINGS.url(true)
    override val requestId: String?
        get() = null
    override val channelUrl: String?
        get() = null
    override val shouldQueueOnNet: Boolean
        get() = false
    override val shouldQueueOnDB: Boolean
        get() = true
    override val isMainChannelTask: Boolean
        get() = false
    override val shouldInterruptTaskOnError: Boolean
        get() = true
    override val returnErrorOnTimeout: Boolean
        get() = true
    override val shouldExecuteOnConnected: Boolean
        get() = true
    override val executeExclusiveRequest: Set<DedupKey>?
        get() = null
    override val customHeaders: Map<String, String>
        get() = emptyMap()
    override val multiValueQueryParams: Map<String, Collection<String>>
        get() = emptyMap()
    override val syncMode: SyncMode
        get() = SyncMode.DEFAULT

    // The sync token is sent either as a timestamp or as a token
    override fun queryParams(): Map<String, String> {
        // At most one entry is ever added, so the map has zero or one key.
        val result = LinkedHashMap<String, String>()
        // With a null syncToken no parameter is sent and the map stays empty.
        syncToken?.let {
            when (it) {
                is LoopBound.Left -> {
                    // Left and Value both send their Long under ts, so a value of 1700 becomes
                    // ts=1700.
                    result["ts"] = it.value.toString()
                }
                is LoopBound.Right -> {
                    // Right sends its String as is under token.
                    result["token"] = it.value
                }
                is LoopBound.Value -> result["ts"] = it.value.toString()
            }
        }
        return result
    }
}
