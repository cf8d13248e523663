package request

import okhttp3.RequestBody

/** A POST call with a body. */
interface PostRequest : BaseRequest {
    fun body(): RequestBody?
}
