/*
 * Bundles three callbacks in one one-argument function, and the constructor used picks the
 * behaviour: a thread-user-joined notice, a user result with an error, or a filter-then-transform
 * over an iterable.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.OpenChannel
import exception.ApiError
import app.channel.listener.ThreadEventListener
import app.channel.listener.UserEventHandler
import member.User
import kotlin.jvm.internal.Lambda

class ChannelFilterAction private constructor(private val kind: Int, private val first: Any?, private val second: Any?)
    : Function1<Any?, Any?> {

        constructor(transform: Function1<*, *>, predicate: Function1<*, *>) : this(2, transform, predicate as Lambda<*>)
        /**
         * Stores the error first and the user second, so kind 1 swaps them back when calling the
         * handler.
         */
        constructor(user: User, error: ApiError) : this(1, error, user)
        constructor(channel: BaseChannel, user: User) : this(0, channel, user)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val listener = p1 as ThreadEventListener
                listener.onThreadUserJoined(first as OpenChannel, second as User)
                Unit
            }
            1 -> {
                val handler = p1 as UserEventHandler
                handler.onResult(second as User, first as ApiError)
                Unit
            }
            else -> {
                // Keeps the elements the predicate accepts, in iteration order, then returns
                // whatever transform makes of that list; e.g. an is-even predicate on [1,2,3,4]
                // passes [2,4].
                val iterable = p1 as Iterable<*>
                val transform = first as Function1<Any?, Any?>
                val predicate = second as Lambda<*>
                val destination = mutableListOf<Any?>()
                for (element in iterable) {
                    if (((predicate as Function1<Any?, Any?>)(element) as Boolean)) {
                        destination.add(element)
                    }
                }
                transform.invoke(destination)
            }
        }
    }
}
