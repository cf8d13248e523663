package app.result

import exception.ApiError

/**
 * The outcome of a request: the value that came back, or the error that ended it.
 */
sealed class ChannelResult<out T> {

    class ChannelSuccess<out T>(@JvmField val value: T) : ChannelResult<T>() {
        /** The same value, under the name the JSON callers read. */
        @JvmField
        val json: T = value

        override fun toString(): String = "ChannelSuccess($value)"
    }

    /**
     * The error, and whether it was already reported where it happened.
     */
    class ChannelError @JvmOverloads constructor(
        @JvmField val error: ApiError,
        @JvmField val isHandled: Boolean = false,
    ) : ChannelResult<Nothing>() {
        val exception: ApiError get() = error
        val cause: ApiError get() = error
        val value: ApiError get() = error

        override fun toString(): String = "ChannelError($error, handled=$isHandled)"
    }

    typealias Success<T> = ChannelSuccess<T>
    typealias Failure = ChannelError
}
