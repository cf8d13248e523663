package format

/** Appends an int and a closing char to a builder and returns the text, as the toString methods use it. */
object ValueFormatter {
    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, value: Int, end: Char): String =
        builder.append(value).append(end).toString()
}
