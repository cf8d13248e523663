package request

import okhttp3.RequestBody

/** A PATCH call with a body. */
interface PatchRequest : BaseRequest {
    fun body(): RequestBody?
}
