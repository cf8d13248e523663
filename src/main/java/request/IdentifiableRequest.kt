package request

/** A POST that ApiClientImpl keeps by [requestId] while it runs, so that it can be cancelled. */
interface IdentifiableRequest {
    val requestId: String
}
