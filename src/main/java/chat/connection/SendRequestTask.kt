/*
 * Runs an API request through the client and hands the result to callback: errors are passed on as
 * they are, and successes have their value cast to a JsonObject. With no callback the request
 * still runs and its result is dropped.
 */
package chat.connection

import com.google.gson.JsonObject
import java.util.concurrent.Callable
import app.result.ChannelResult
import api.ResultCallback
import app.result.ChannelResult.ChannelError
import app.result.ChannelResult.ChannelSuccess
import request.BaseRequest as Request

internal class SendRequestTask constructor(val client: ConnectionManager, val request: Request, val callback: ResultCallback<JsonObject>?) : Callable<Unit> {
    override fun call() {
        val client = client
        val request = request
        val apiResult = client.sendApiRequest(request)
        val callback = callback
        if (apiResult is ChannelError) {
            callback?.onResult(apiResult)
        } else if (apiResult is ChannelSuccess<*>) {
            callback?.onResult(ChannelSuccess((apiResult.value as JsonObject).asJsonObject))
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
