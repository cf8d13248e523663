/*
 * Orders messages by createdAt ascending, or descending when the collection's params.reverse is
 * set; for example, createdAt 100 against 200 gives -1, or 1 when reversed.
 */
package collection

import app.message2.BaseMessage
import java.util.Comparator

internal class TimestampComparator(
    private val collection: BaseMessageCollection<*>,
) : Comparator<BaseMessage> {
    override fun compare(msg: BaseMessage, msg2: BaseMessage): Int {
        val compared =
            if (msg.createdAt < msg2.createdAt) {
                -1
            } else {
                if (msg.createdAt == msg2.createdAt) {
                    0
                } else {
                    1
                }
            }
        return if (collection.params.reverse) -compared else compared
    }
}
