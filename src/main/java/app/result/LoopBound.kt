package app.result

/**
 * One of two values: the left one (A) or the right one (B). Callers name the two sides after what
 * they hold (a loop count or a target timestamp, a token or a timestamp, a result or its error, a
 * text or a binary frame), so each side answers to those names too.
 */
sealed class LoopBound<out A, out B> {

    class Left<out A, out B>(@JvmField val value: A) : LoopBound<A, B>() {
        val left: A get() = value
        override fun toString(): String = "Left($value)"
    }

    class Right<out A, out B>(@JvmField val value: B) : LoopBound<A, B>() {
        val right: B get() = value
        override fun toString(): String = "Right($value)"
    }

    /** A single value with no alternative, e.g. the timestamp a message list starts from. */
    class Value<out A>(@JvmField val value: A) : LoopBound<A, Nothing>() {
        override fun toString(): String = "Value($value)"
    }

    typealias Success<A, B> = Left<A, B>
    typealias Failure<A, B> = Right<A, B>
    typealias Token<A, B> = Left<A, B>
    typealias Timestamp<A, B> = Right<A, B>
    typealias Count<A, B> = Left<A, B>
    typealias Target<A, B> = Right<A, B>
    typealias Text<A, B> = Left<A, B>
    typealias Binary<A, B> = Right<A, B>
    typealias Wrapper<A, B> = Left<A, B>
    typealias Bound<A> = Value<A>

    fun left(): A? = (this as? Left<A, B>)?.value ?: (this as? Value<A>)?.value

    fun right(): B? = (this as? Right<A, B>)?.value
}
