package request

import okhttp3.RequestBody

/** A PUT call with a body. */
interface ApiRequest : BaseRequest {
    fun body(): RequestBody?
}
