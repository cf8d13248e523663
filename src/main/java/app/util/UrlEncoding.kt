package app.util

import java.net.URLEncoder

/**
 * Form-encodes a value for a URL path or query (UTF-8; a space becomes "+", a comma "%2C"), so that
 * reserved characters of a channel url or user id stay inside one path segment. Null stays null.
 */
fun urlEncode(value: String?): String? = value?.let { URLEncoder.encode(it, "UTF-8") }

/**
 * The encoded items joined with commas, e.g. ["a b", "c,d"] gives "a+b,c%2Cd"; null items are
 * skipped, and a null collection gives null.
 */
fun joinEncoded(values: Collection<*>?): String? =
    values?.mapNotNull { urlEncode(it as String?) }?.joinToString(",")

/** The extension form of [urlEncode], for a value that is never null. */
@JvmName("urlEncodeValue")
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
