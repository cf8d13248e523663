package app.channel

import app.message3.MessageChunk

/** Orders message chunks by the end of their range, earliest first. */
class MessageChunkEndComparator : Comparator<MessageChunk> {
    override fun compare(first: MessageChunk, second: MessageChunk): Int = first.endTs.compareTo(second.endTs)
}
