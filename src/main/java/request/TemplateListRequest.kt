/*
 * Maps a template-list GET onto the base request members: query parameters come from buildParams
 * and buildKeysParams, headers from getHeaders, and the sync mode from getSortOrder.
 */
package request

import api.DedupKey
import api.SyncMode

/**
 * A page of message templates read with GET.
 */
interface TemplateListRequest : GetRequest {
    fun getDescription(): String?
    fun isEnabled(): Boolean
    fun isPublic(): Boolean
    fun isSearchable(): Boolean
    fun isDeleted(): Boolean
    fun buildParams(): Map<String, String>?
    fun getHeaders(): Map<String, String>?
    fun getBody(): String?
    fun isCacheable(): Boolean
    fun isSortable(): Boolean
    fun getFilters(): MutableSet<DedupKey>?
    fun buildKeysParams(): Map<String, Collection<String>>?
    fun getSortOrder(): SyncMode

    override val currentUser: String? get() = null
    /**
     * isCurrentUserRequired follows isEnabled(), while the session key is required in every case.
     */
    override val isCurrentUserRequired: Boolean get() = isEnabled()
    override val isSessionKeyRequired: Boolean get() = true
    /**
     * A null header map or a null multi-value map becomes an empty map, so customHeader and
     * multiQueryParams never return null; queryParams stays nullable, as GetRequest allows.
     */
    override val customHeader: Map<String, String> get() = getHeaders() ?: emptyMap()
    override fun okHttpType(): SyncMode = getSortOrder()
    override val queryParams: Map<String, String>? get() = buildParams()
    override val multiQueryParams: Map<String, Collection<String>> get() = buildKeysParams() ?: emptyMap()
}
