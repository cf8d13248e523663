/*
 * Holds a form's identity, version and items and checks its required items. validate fails when a
 * required item has no option values or when any of its values is rejected by that item's
 * validators. isValid returns cachedValid when it is set and defaultValid otherwise; validate
 * never writes either of them.
 */
package app.message2

class MessageForm(
    val id: Long, // max: 2^63-1
    val name: String,
    val version: Int,
    val items: ArrayList<MessageFormItem>
) {
    var defaultValid: Boolean = false

    val isValid: Boolean
        get() = cachedValid ?: defaultValid

    var cachedValid: Boolean? = null

    fun validate(): Boolean {
        if (items.isNotEmpty()) {
            for (item in items) {
                // A null `required` counts as optional; only items with exactly true are checked.
                if (item.required != true) {
                    continue
                }
                // A required item whose optionValues is null fails the whole form at once, while
                // an empty list passes because the loop has nothing to check.
                val optionValues = item.optionValues ?: return false
                for (value in optionValues) {
                    if (!item.isValidValue(value)) {
                        return false
                    }
                }
            }
        }

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MessageForm) {
            return false
        }

        // Equality uses only id, name, version and items, so defaultValid and cachedValid do not
        // affect it.
        if (id != other.id) return false
        if (name != other.name) return false
        if (version != other.version) return false
        if (items != other.items) return false

        return true
    }

    /**
     * The hash combines the same four fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + version
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageForm(id=$id, name=$name, version=$version, items=$items)"
    }
}
