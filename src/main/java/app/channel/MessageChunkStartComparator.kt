package app.channel

import app.message3.MessageChunk

/** Orders message chunks by the start of their range, earliest first. */
class MessageChunkStartComparator : Comparator<MessageChunk> {
    override fun compare(first: MessageChunk, second: MessageChunk): Int = first.startTs.compareTo(second.startTs)
}
