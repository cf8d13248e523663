/*
 * Holds a page limit and optional template keys for listing message templates. Equality and
 * hashing use both fields. toString always reports reverse=false, though there is no such field.
 */
package app.params

class MessageTemplateListParams(val limit: Int = 20, val keys: List<String>? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageTemplateListParams) return false
        if (limit != other.limit) return false
        return if (keys != other.keys) false else true
    }

    override fun hashCode(): Int {
        var result = limit
        result = 31 * result + (keys?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageTemplateListParams(reverse=false, limit=$limit, keys=$keys)"
    }

}
