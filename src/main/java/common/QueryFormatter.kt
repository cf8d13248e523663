package common

/**
 * Formats one query parameter whose key and value are already URL-encoded, e.g. "limit=20".
 */
object QueryFormatter : (Map.Entry<String, String>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, String>): CharSequence = "${entry.key}=${entry.value}"
}
