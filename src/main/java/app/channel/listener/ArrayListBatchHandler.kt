/*
 * Callback receiving an untyped ArrayList of results, or an ApiError.
 */
package app.channel.listener

import exception.ApiError

interface ArrayListBatchHandler {
    fun onResult(items: java.util.ArrayList<*>, error: ApiError?)
}
