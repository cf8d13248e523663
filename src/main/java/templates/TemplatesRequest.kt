/*
 * Describes a public, non-cacheable request for message templates from the templates endpoint,
 * with no body and no extra headers. Query parameters come from the limit in query plus fixed
 * ordering and display flags, and a token is added when one is given. Keys go through a separate
 * parameter map.
 */
package templates

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import app.params.MessageTemplateListParams
import request.TemplateListRequest

class TemplatesRequest : TemplateListRequest {
    val token: String?
    val query: MessageTemplateListParams

    constructor(token: String?, query: MessageTemplateListParams) {
        this.token = token
        this.query = query
    }

    public override fun getDescription(): String? {
        return null
    }

    public override val url: String get() {
        return ApiEndpoint.MESSAGETEMPLATES.publicUrl()
    }

    public override fun isEnabled(): Boolean {
        return true
    }

    public override fun isPublic(): Boolean {
        return true
    }

    public override fun isSearchable(): Boolean {
        return true
    }

    public override fun isDeleted(): Boolean {
        return false
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order; reverse is always false and results
     * are ordered by updated_at.
     */
    public override fun buildParams(): Map<String, String>? {
        val params: MutableMap<String, String> = LinkedHashMap()
        params.put("limit", java.lang.String.valueOf(query.limit))
        params.put("reverse", java.lang.String.valueOf(false))
        params.put("show_ui_template", "true")
        params.put("show_color_variables", "true")
        params.put("order", "updated_at")
        // A null or zero-length token is omitted entirely.
        if (token != null && token.length > 0) {
            params.put("token", token)
        }
        return params
    }

    public override fun getHeaders(): Map<String, String>? {
        return emptyMap()
    }

    public override fun getBody(): String? {
        return null
    }

    public override fun isCacheable(): Boolean {
        return false
    }

    public override fun isSortable(): Boolean {
        return true
    }

    public override fun getFilters(): MutableSet<DedupKey>? {
        return null
    }

    /**
     * Returns an empty map, not null, when keys is null or empty.
     */
    public override fun buildKeysParams(): Map<String, Collection<String>>? {
        val params: MutableMap<String, Collection<String>> = LinkedHashMap()
        val keys: Collection<String>? = query.keys
        if (keys != null && !keys.isEmpty()) {
            params.put("keys", keys)
        }
        return params
    }

    public override fun getSortOrder(): SyncMode {
        return SyncMode.DEFAULT
    }
}
