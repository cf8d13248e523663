/*
 * Describes one form field and checks candidate values against its validators. isValidValue
 * accepts a value only if every validator accepts it; each known validator kind applies its own
 * rule, and any other kind accepts. validOptions takes the options list when it is non-empty and
 * otherwise parses valueString. The nested types hold the field's display style, layout and result
 * count as plain value objects.
 */
package app.message2

import app.message3.ChannelListPayload
import app.message3.FieldValidator
import app.message3.IntPair
import app.message3.LongPair
import app.message3.MessageCountPayload
import app.message3.StringHolder
import app.util.CollectionConverter
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class MessageFormItem(
    val id: Long,  // max: 2^63-1
    val name: String?,
    val required: Boolean?,
    val sortOrder: Int?,
    val placeholder: String?,
    val style: MessageFormStyle?
) {
    var valueString: String? = null

    var optionValues: List<String>? = null
    var options: ArrayList<String>? = null
    var validators: ArrayList<FieldValidator>? = null

    val validOptions: List<String>?
        get() {
            // An empty options list is treated the same as null, so the getter falls through to
            // valueString.
            if (!options.isNullOrEmpty()) return options
            if (valueString != null) {
                return CollectionConverter.toStringList(valueString!!)
            }
            return null
        }

    fun isValidValue(value: String): Boolean {
        val curValidators = validators
        if (curValidators.isNullOrEmpty()) {
            return true // if empty validator, then always value is valid
        }

        // `all` stops at the first validator that rejects. Because `all` is inline, each `return
        // false` inside it returns from isValidValue itself.
        return curValidators.all { validator ->
            when (validator) {
                is LongPair -> {
                    // A value that does not parse as a Long fails at once. A null bound leaves
                    // that side open: with first=1 and second=null, "5" passes and "0" fails.
                    val target = value.toLongOrNull() ?: return false
                    (validator.first?.let { target >= it } ?: true) && (validator.second?.let { target <= it } ?: true)
                }

                is app.message3.MessageCountPayload -> {
                    // A value that does not parse as a Double fails, and a negative limit accepts
                    // any number.
                    val target = value.toDoubleOrNull() ?: return false
                    if (validator.value < 0) {
                        true
                    } else {
                        // Decimal places are counted from the Double's string form, not from the
                        // input: "1.50" parses to 1.5, which prints as "1.5" and gives a scale of
                        // 1.
                        val scale = target.toString().split('.').getOrNull(1)?.length ?: 0
                        scale <= validator.value
                    }
                }

                is ChannelListPayload -> {
                    // The value passes when the list is empty, when the flag is set, or when the
                    // list contains the exact string.
                    validator.items.isEmpty() || validator.flag || validator.items.contains(value)
                }

                is IntPair -> {
                    // Checks the length against an inclusive range: for 2..5, "abc" (length 3)
                    // passes and "abcdef" (length 6) fails.
                    value.length in validator.first!!..validator.second!!
                }

                is StringHolder -> {
                    try {
                        // The pattern is compiled on every call and must match the whole value,
                        // because matches() is used rather than find().
                        val pattern = Pattern.compile(validator.value)
                        pattern.matcher(value).matches()
                    } catch (e: PatternSyntaxException) {
                        // A pattern that fails to compile accepts every value instead of rejecting
                        // it.
                        true
                    }
                }

                else -> true
            }
        }
    }

    /**
     * valueString, optionValues, options and validators are left out of equality and the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageFormItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (required != other.required) return false
        if (sortOrder != other.sortOrder) return false
        if (placeholder != other.placeholder) return false
        if (style != other.style) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (sortOrder?.hashCode() ?: 0)
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + (style?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageFormItem(" +
            "id=$id, " +
            "name=$name, " +
            "required=$required, " +
            "sortOrder=$sortOrder, " +
            "placeholder=$placeholder, " +
            "style=$style" +
            ")"
    }

    /**
     * Display settings for the field; equality and the hash cover all four properties.
     */
    class MessageFormStyle(
        val layout: MessageFormLayout?,
        val options: List<String>?,
        val defaultOptions: List<String>?,
        val resultCount: MessageFormResultCount?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageFormStyle) return false
            if (layout != other.layout) return false
            if (options != other.options) return false
            if (defaultOptions != other.defaultOptions) return false
            if (resultCount != other.resultCount) return false
            return true
        }

        override fun hashCode(): Int {
            var result = layout?.hashCode() ?: 0
            result = 31 * result + (options?.hashCode() ?: 0)
            result = 31 * result + (defaultOptions?.hashCode() ?: 0)
            result = 31 * result + (resultCount?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MessageFormStyle(layout=$layout, options=$options, defaultOptions=$defaultOptions, resultCount=$resultCount)"
        }
    }

    /**
     * Each layout carries its string form in `value`.
     */
    enum class MessageFormLayout(val value: String) {
        TEXT("text"),
        TEXTAREA("textarea"),
        NUMBER("number"),
        PHONE("phone"),
        EMAIL("email"),
        CHIP("chip");

        companion object
    }

    /**
     * Equality and the hash cover both max and min.
     */
    class MessageFormResultCount(
        val max: Int,
        val min: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageFormResultCount) return false
            if (max != other.max) return false
            if (min != other.min) return false
            return true
        }

        override fun hashCode(): Int {
            var result = max
            result = 31 * result + min
            return result
        }

        override fun toString(): String {
            return "MessageFormResultCount(max=$max, min=$min)"
        }
    }
}
