package request

import okhttp3.RequestBody

/** A DELETE call with a body. */
interface DeleteRequest : BaseRequest {
    fun body(): RequestBody?
}
