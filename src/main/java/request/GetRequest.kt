package request

/** A GET call; its parameters are form-encoded into the query string. */
interface GetRequest : BaseRequest {
    val queryParams: Map<String, String>?

    /** Parameters with several values, sent comma-joined. */
    val multiQueryParams: Map<String, Collection<String>>

    /** Equal GETs (same url and parameters) are the same call. */
    override fun dedupKey(): String? = "$url?${queryParams?.toSortedMap()}&${multiQueryParams.toSortedMap()}"
}
