/*
 * Holds the inputs of a message search: keyword, direction and limit, a timestamp range, optional
 * channel and custom type scopes, ordering, an advanced-query flag and optional target fields. The
 * Order type of MessageSearchQuery is imported under the alias MessageSearchOrder. equals,
 * hashCode and toString each cover all eleven constructor values.
 */
package app.params

import search.MessageSearchQuery.Order as MessageSearchOrder

class MessageSearchQueryParams(val keyword: String,
                               val reverse: Boolean,
                               val exactMatch: Boolean,
                               val limit: Int,
                               val messageTimestampFrom: Long,
                               val messageTimestampTo: Long,
                               val channelUrl: String?,
                               val channelCustomType: String?,
                               val order: MessageSearchOrder,
                               val advancedQuery: Boolean,
                               val targetFields: List<String>?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageSearchQueryParams) return false

        if (keyword != other.keyword) return false
        if (reverse != other.reverse) return false
        if (exactMatch != other.exactMatch) return false
        if (limit != other.limit) return false
        if (messageTimestampFrom != other.messageTimestampFrom) return false
        if (messageTimestampTo != other.messageTimestampTo) return false
        if (channelUrl != other.channelUrl) return false
        if (channelCustomType != other.channelCustomType) return false
        if (order != other.order) return false
        if (advancedQuery != other.advancedQuery) return false
        // targetFields compare as lists, so element order and nullness matter. ["a", "b"] differs
        // from ["b", "a"], and null differs from an empty list.
        return if (targetFields != other.targetFields) false else true
    }

    override fun hashCode(): Int {
        var result = keyword.hashCode()
        // Booleans hash as 1 or 0, and null strings or lists hash as 0, so the hash stays
        // consistent with equals for every field.
        result = 31 * result + (if (reverse) 1 else 0)
        result = 31 * result + (if (exactMatch) 1 else 0)
        result = 31 * result + limit
        result = 31 * result + messageTimestampFrom.hashCode()
        result = 31 * result + messageTimestampTo.hashCode()
        result = 31 * result + (channelUrl?.hashCode() ?: 0)
        result = 31 * result + (channelCustomType?.hashCode() ?: 0)
        result = 31 * result + order.hashCode()
        result = 31 * result + (if (advancedQuery) 1 else 0)
        result = 31 * result + (targetFields?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageSearchQueryParams(keyword=$keyword, reverse=$reverse, exactMatch=$exactMatch, limit=$limit, messageTimestampFrom=$messageTimestampFrom, messageTimestampTo=$messageTimestampTo, channelUrl=$channelUrl, channelCustomType=$channelCustomType, order=$order, advancedQuery=$advancedQuery, targetFields=$targetFields)"
    }

}
