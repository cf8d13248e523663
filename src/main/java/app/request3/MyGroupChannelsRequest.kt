package app.request3

import api.DedupKey
import api.SyncMode
import app.api.ApiRequest
import app.channel.AiAgentChannelFilter
import app.channel.ChannelTypeFilter
import app.channel.InclusionFilter
import app.provider.putIfNotNull
import endpoint.ApiEndpoint
import channel.query.ChannelSearchField
import channel.query.GroupChannelListQuery.MemberFilterType
import channel.query.HiddenChannelFilter
import channel.query.InvitationFilterWithLabel
import channel.query.LogicOperator
import channel.query.PublicityFilter
import channel.query.UnreadFilter
import app.util.urlEncode

/**
 * Request for the group channel list of a user.
 *
 * @property token The token for the next page.
 * @property limit The number of results per page.
 * @property showEmpty Set `true`, if you want include empty channels in list
 * @property showFrozen Set `true` to fetch list of group channels that have been frozen.
 * @property order The Order of group channels.
 * @property metadataOrderKey Sent only if [order] is "metadata_value_alphabetical".
 * @property mode How to filter the group channels containing certain members.
 * @property memberIds The list of user IDs to match when filtering group channels.
 * @property queryType The AND/OR filtering conditions for multiple users, sent only for MEMBERS_ID_INCLUDE_IN.
 * @property searchQuery The keyword to search for.
 * @property searchFields The fields that [searchQuery] is matched against.
 * @property customTypePrefix Set this to receive only the group channels with the custom_type that starts with this value.
 * @property myMemberStateFilter The member state filter of the group channels.
 * @property channelUrls The list of group channel's URLs to be fetched.
 * @property nameContains Set this to receive only the group channels with names that contain this value.
 * @property customTypes The list of custom types to filter by.
 * @property showMetadata Set `true` if all metadata of group channel is included in the response.
 * @property superChannelFilter The super group channel's filtering condition.
 * @property publicChannelFilter The public group channel's filtering condition.
 * @property unreadChannelFilter The filtering condition for unread channels.
 * @property hiddenChannelFilter The hidden group channel's filtering condition.
 * @property metadataKey The metadata key to filter by.
 * @property metadataValues The metadata values to filter by, sent only together with [metadataKey].
 * @property metadataValueStartswith The metadata value prefix, sent only together with [metadataKey] and only if not empty.
 * @property includeChatNotification Whether chat notification channels are included.
 * @property createdBefore Set this to receive only the group channels created prior to this ms timestamp.
 * @property createdAfter Set this to receive only the group channels created after this ms timestamp.
 * @property includeLeftChannel `true` will include group channels that left by the current user.
 * @property aiAgentChannelFilter The AI agent channel filtering condition.
 * @property deskChannelFilter Specify whether to include the desk channel.
 */
internal class MyGroupChannelsRequest(


    private val token: String,
    private val limit: Int,
    private val showEmpty: Boolean,
    private val showFrozen: Boolean,
    private val order: String,
    private val metadataOrderKey: String?,
    private val mode: MemberFilterType,
    private val memberIds: List<String>?,
    private val queryType: LogicOperator,
    private val searchQuery: String?,
    private val searchFields: List<ChannelSearchField>?,
    private val customTypePrefix: String?,
    private val myMemberStateFilter: InvitationFilterWithLabel,
    private val channelUrls: List<String>?,
    private val nameContains: String?,
    private val customTypes: List<String>?,
    private val showMetadata: Boolean,
    private val superChannelFilter: ChannelTypeFilter,
    private val publicChannelFilter: PublicityFilter,
    private val unreadChannelFilter: UnreadFilter,
    private val hiddenChannelFilter: HiddenChannelFilter,
    private val metadataKey: String?,
    private val metadataValues: List<String>?,
    private val metadataValueStartswith: String?,
    private val includeChatNotification: Boolean,
    private val createdBefore: Long?,
    private val createdAfter: Long?,
    private val includeLeftChannel: Boolean?,
    private val userId: String?,
    private val okHttpType: SyncMode,
    private val aiAgentChannelFilter: AiAgentChannelFilter,
    private val deskChannelFilter: InclusionFilter,
) : ApiRequest {

    /**
     * Mutable, so a caller can change it before getParams runs. When false, is_explicit_request is
     * left out rather than sent as false.
     */
    var isExplicitRequest: Boolean = true

    /**
     * The encoded userId goes into the path once, at construction, so the URL is fixed for the
     * life of this request.
     */
    override val url: String = ApiEndpoint.USERS_USERID_MYGROUPCHANNELS.publicUrl().format(
        userId?.let { it.urlEncode() }
    )

    override fun getUserId(): String? {
        return userId
    }

    /**
     * Back-sync requests are not cached. Every other sync mode is.
     */
    override fun isCacheable(): Boolean {
        return okHttpType != SyncMode.BACK_SYNC
    }

    override fun requiresSession(): Boolean {
        return true
    }

    override fun isPublicApi(): Boolean {
        return true
    }

    override fun isEnvelope(): Boolean {
        return false
    }

    /**
     * Unlike the members and open channel requests, this list request may be retried.
     */
    override fun isRetryable(): Boolean {
        return true
    }

    override fun isCacheEnabled(): Boolean {
        return true
    }

    override fun getHeaders(): Map<String, String> {
        return emptyMap()
    }

    override fun getBody(): String? {
        return null
    }

    /**
     * Builds the single-valued query parameters. List-valued filters go through
     * getMultiValueParams. Optional values that are null are omitted rather than sent empty.
     */
    override fun getParams(): Map<String, String> {
        val params = mutableMapOf<String, String>().apply {
            put("token", token)
            put("limit", "$limit")
            // Receipts, members and conversation data are always requested, whatever else the
            // caller asked for.
            put("show_read_receipt", "true")
            put("show_delivery_receipt", "true")
            put("show_member", "true")
            put("show_empty", "$showEmpty")
            put("show_frozen", "$showFrozen")
            put("show_metadata", "$showMetadata")
            put("include_chat_notification", "$includeChatNotification")
            // distinct_mode is always sent as all, and no constructor argument can narrow it.
            put("distinct_mode", "all")
            put("order", order)
            // The order key is sent only with metadata ordering, so it is dropped for any other
            // order even when set.
            if (order == "metadata_value_alphabetical") {
                putIfNotNull(
                    "metadata_order_key",
                    metadataOrderKey
                )
            }
            putIfNotNull("custom_type_startswith", customTypePrefix)
            put("member_state_filter", myMemberStateFilter.value)
            putIfNotNull("name_contains", nameContains)
        }
        // query_type is sent only for the include-in member filter, even though queryType always
        // holds a value.
        if (mode == MemberFilterType.MEMBERS_ID_INCLUDE_IN) {
            // This when lists every LogicOperator, so a new operator has to be mapped here before
            // it compiles.
            params["query_type"] = when (queryType) {
                LogicOperator.AND -> "AND"
                LogicOperator.OR -> "OR"
            }
        }
        params.putIfNotNull("search_query", searchQuery)
        // Only the two known fields are mapped. An empty list, or one holding neither field, sends
        // no search_fields. The output order is fixed: [MEMBER_NICKNAME, CHANNEL_NAME] gives
        // "channel_name,member_nickname".
        searchFields?.let {
            val searchFieldParameterValues = mutableListOf<String>()
            if (it.contains(ChannelSearchField.CHANNEL_NAME)) {
                searchFieldParameterValues.add("channel_name")
            }
            if (it.contains(ChannelSearchField.MEMBER_NICKNAME)) {
                searchFieldParameterValues.add("member_nickname")
            }
            val joined = searchFieldParameterValues.joinToString(",")
            if (searchFieldParameterValues.isNotEmpty()) {
                params["search_fields"] = joined
            }
        }
        params.apply {
            putIfNotNull("super_mode", superChannelFilter.value)
            putIfNotNull("public_mode", publicChannelFilter.value)
            putIfNotNull("unread_filter", unreadChannelFilter.value)
            putIfNotNull("hidden_mode", hiddenChannelFilter.value)
            put("ai_agent_channel_filter", aiAgentChannelFilter.value)
            put("desk_channel_filter", deskChannelFilter.value)
            put("show_conversation", "true")
            // A metadata value prefix is sent only together with a metadata key, and never as an
            // empty string.
            metadataKey.let { metadataKey ->
                putIfNotNull("metadata_key", metadataKey)
                metadataKey?.let {
                    val notEmpty = metadataValueStartswith?.isNotEmpty() == true
                    if (notEmpty) {
                        put("metadata_value_startswith", metadataValueStartswith!!)
                    }
                }
            }

            if (isExplicitRequest) {
                put("is_explicit_request", "true")
            }
            // Timestamps are sent as plain decimal strings and omitted when null.
            putIfNotNull("created_before", createdBefore?.let { "$it" })
            putIfNotNull("created_after", createdAfter?.let { "$it" })
            putIfNotNull("include_left_channel", includeLeftChannel?.toString())
        }

        return params
    }

    /**
     * Each list is sent only when non-empty, so an empty list behaves the same as null.
     */
    override fun getMultiValueParams(): Map<String, Collection<String>> {
        val params = mutableMapOf<String, Collection<String>>()
        // With ALL, no member list is sent. Otherwise the mode's own value names the parameter, so
        // the key changes with the mode.
        if (mode != MemberFilterType.ALL) {
            memberIds?.let {
                if (it.isNotEmpty()) {
                    params[mode.value] = it
                }
            }
        }
        channelUrls?.let {
            if (it.isNotEmpty()) {
                params["channel_urls"] = it
            }
        }
        customTypes?.let {
            if (it.isNotEmpty()) {
                params["custom_types"] = it
            }
        }
        // metadata_values is dropped when there is no key, matching the prefix rule in getParams.
        if (metadataKey != null) {
            metadataValues?.let {
                if (it.isNotEmpty()) {
                    params["metadata_values"] = it
                }
            }
        }

        return params
    }

    /**
     * The sync mode given at construction is reported here and also decides isCacheable.
     */
    override fun getRequestType(): SyncMode {
        return okHttpType
    }

    override fun getRequestTags(): Set<DedupKey>? {
        return null
    }
}
