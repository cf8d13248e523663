/*
 * Describes an EmojiCategoryRequest in one of two modes chosen by the constructor. The no-argument
 * form uses mode 0 with the public URL of ApiEndpoint.EMOJI_CATEGORIES, and the SyncMode form uses
 * mode 1 and stores that SyncMode. Each property getter switches on mode, but only isSecure, url
 * and okHttpType differ between the two; the rest return the same constant either way.
 */
package app.emoji.config

import api.SyncMode
import endpoint.ApiEndpoint
import request.EmojiCategoryRequest

/**
 * value holds a String in mode 0 and a SyncMode in mode 1. The getters cast it by mode, so the two
 * must stay consistent.
 */
class EmojiCategoryConfig private constructor(private val mode: Int, private val value: Any?) : EmojiCategoryRequest {
    constructor() : this(0, ApiEndpoint.EMOJI_CATEGORIES.publicUrl())

    constructor(okHttpType: SyncMode) : this(1, okHttpType)

    override val localPath: String?
        get() = when (mode) {
            0 -> null
            else -> null
        }
    override val isEnabled: Boolean
        get() = when (mode) {
            0 -> true
            else -> true
        }
    override val isSecure: Boolean
        get() = when (mode) {
            0 -> true
            else -> false
        }
    override val isPreloaded: Boolean
        get() = when (mode) {
            0 -> true
            else -> true
        }
    override val isDebug: Boolean
        get() = when (mode) {
            0 -> false
            else -> false
        }
    /**
     * Mode 1 has no URL and yields an empty string.
     */
    override val url: String
        get() = when (mode) {
            0 -> value as String
            else -> ""
        }
    override val headers: kotlin.collections.Map<String, String>?
        get() = when (mode) {
            0 -> null
            else -> null
        }
    override val queryParams: kotlin.collections.Map<String, String>
        get() = when (mode) {
            0 -> emptyMap()
            else -> emptyMap()
        }
    override val body: String?
        get() = when (mode) {
            0 -> null
            else -> null
        }
    override val isRetryable: Boolean
        get() = when (mode) {
            0 -> false
            else -> false
        }
    override val isCompressed: Boolean
        get() = when (mode) {
            0 -> true
            else -> true
        }
    override val allowedTypes: kotlin.collections.Set<String>?
        get() = when (mode) {
            0 -> null
            else -> null
        }
    override val extraHeaders: kotlin.collections.Map<String, String>
        get() = when (mode) {
            0 -> emptyMap()
            else -> emptyMap()
        }
    /**
     * Mode 0 reports SyncMode.DEFAULT rather than reading value, which then holds the URL.
     */
    override val okHttpType: SyncMode
        get() = when (mode) {
            0 -> SyncMode.DEFAULT
            else -> value as SyncMode
        }
}
