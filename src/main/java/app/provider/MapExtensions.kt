package app.provider

/**
 * Puts the value only when it is not null; an existing entry for the key is then kept.
 */
fun <K, V : Any> MutableMap<K, in V>.putIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}
