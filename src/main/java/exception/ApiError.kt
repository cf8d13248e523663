package exception

/**
 * The error of a chat API call: a message, a numeric code (0 when unknown) and an optional cause.
 * A BUSY answer also carries its data (retry time, reason code).
 */
open class ApiError @JvmOverloads constructor(
    message: String? = null,
    @JvmField val code: Int = 0,
    cause: Throwable? = null,
) : Exception(message ?: cause?.message, cause) {

    var data: Map<String, Any?>? = null
        private set

    constructor(cause: Throwable?) : this(cause?.message, (cause as? ApiError)?.code ?: 0, cause)

    constructor(code: Int, cause: Throwable?) : this(cause?.message, code, cause)

    constructor(message: String?, data: Map<String, Any?>?, code: Int) : this(message, code, null) {
        this.data = data
    }

    override fun toString(): String = "ApiError{code=$code, message=$message}"
}
