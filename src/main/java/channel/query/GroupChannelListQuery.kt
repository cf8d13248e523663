/*
 * Holds a group channel list query and pages through the server's list of the current user's
 * channels. Each getter reads its value from params, so the filters always follow the current
 * params object. nextBlocking3 sends the filters with the current token, stores the returned
 * channels in memory and in the database, and moves token and hasNext on to the next page.
 * matchesChannel applies the same kinds of filters to one channel in the cache. copy builds a
 * second query from copied params, with the same paging state and possibly another page size.
 */
package channel.query

import api.SyncMode
import app.callbacks.StorageType
import app.channel.AiAgentChannelFilter
import app.channel.ChannelType
import app.channel.ChannelTypeFilter
import app.channel.GroupChannel
import app.channel.HiddenState
import app.channel.InclusionFilter
import app.connect.CacheSessionState
import app.json.addAnyProperty
import app.json.getLongOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrDefault
import app.params.GroupChannelListParams
import app.request3.MyGroupChannelsRequest
import app.result.ChannelResult
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import exception.ApiError

/**
 * The group channel list query: the filters of [params], and the paging state (token, hasNext)
 * that ChannelSync and ChannelRepository advance page by page.
 */
class GroupChannelListQuery internal constructor(
    internal val context: CacheSessionState,
    internal val channelManager: ChannelManager,
    val params: GroupChannelListParams
) {
    /** How the member user ids filter matches; [value] names the request parameter. */
    enum class MemberFilterType(val value: String) {
        /**
         * ALL turns the member-id filter off: matchesChannel and hasFilters look at sortedUserIds
         * only when memberState is something other than ALL.
         */
        ALL("all"),
        MEMBERS_EXACTLY_IN("members_exactly_in"),
        MEMBERS_ID_INCLUDE_IN("members_include_in"),
    }

    /**
     * Empty before the first page; after that it holds the "next" value of the last response,
     * which the next request sends back.
     */
    var token: String = ""
    /**
     * Starts true, so the first call always sends a request; once false, nextBlocking3 returns an
     * empty list without a request.
     */
    var hasNext: Boolean = true

    /**
     * These are getters, not stored copies: a change to params after construction shows up on the
     * next read.
     */
    val order: ChannelListOrder get() = params.order
    val limit: Int get() = params.limit
    val includeEmpty: Boolean get() = params.includeEmpty
    val includeFrozen: Boolean get() = params.publicOnly
    val includeMetaData: Boolean get() = params.superOnly
    // ChannelSyncManager sets this from the chat-notification preference.
    val includeChatNotification: Boolean get() = params.includeFrozen
    val metaDataOrderKey: String? get() = params.nicknameFilter
    val memberStateFilter: InvitationFilterWithLabel get() = params.myMemberStateFilter
    val userIdsQueryType: LogicOperator get() = params.operatorFilter
    val searchQuery: String? get() = params.sortedNicknames
    val searchFields: List<ChannelSearchField>? get() = params.sortedChannels
    val customTypeStartsWith: String? get() = params.customTypeFilter
    val channelUrls: List<String>? get() = params.userIds
    val channelNameContains: String? get() = params.nicknameStartsWith
    val customTypes: List<String>? get() = params.sortedCustomTypes
    val superChannelFilter: ChannelTypeFilter get() = params.superChannelFilter
    val publicChannelFilter: PublicityFilter get() = params.publicChannelFilter
    val unreadChannelFilter: UnreadFilter get() = params.unreadChannelFilter
    val hiddenChannelFilter: HiddenChannelFilter get() = params.hiddenChannelFilter
    val metaDataKey: String? get() = params.channelUrl
    val metaDataValues: List<String>? get() = params.userIdsFilter
    val metaDataValueStartsWith: String? get() = params.customType
    val createdBefore: Long? get() = params.createdBefore
    val createdAfter: Long? get() = params.createdAfter
    val aiAgentChannelFilter: AiAgentChannelFilter get() = params.cachePolicy
    val deskChannelFilter: InclusionFilter get() = params.queryType

    /** A query with the same filters and paging state, and [limit] as page size. */
    fun copy(limit: Int = this.limit): GroupChannelListQuery {
        // Params are copied before they are taken apart, so the new query's params object is
        // separate from this query's params.
        val copiedParams = GroupChannelListParams.copy(params)
        val newParams = GroupChannelListParams(
            copiedParams.order, copiedParams.superOnly, copiedParams.publicOnly, copiedParams.includeEmpty,
            copiedParams.superChannelFilter, copiedParams.publicChannelFilter, copiedParams.unreadChannelFilter,
            copiedParams.hiddenChannelFilter, copiedParams.myMemberStateFilter, copiedParams.nicknameFilter,
            copiedParams.customTypeFilter, copiedParams.userIdsFilter, copiedParams.nicknameStartsWith,
            copiedParams.userIds, limit
        ).also {
            // Fields that the constructor does not take are set afterwards, so the copy keeps them
            // as well.
            it.memberState = copiedParams.memberState
            it.sortedUserIds = copiedParams.sortedUserIds
            it.operatorFilter = copiedParams.operatorFilter
            it.sortedNicknames = copiedParams.sortedNicknames
            it.sortedChannels = copiedParams.sortedChannels
            it.customType = copiedParams.customType
            it.channelUrl = copiedParams.channelUrl
            it.sortedCustomTypes = copiedParams.sortedCustomTypes
            it.includeFrozen = copiedParams.includeFrozen
            it.createdAfter = copiedParams.createdAfter
            it.createdBefore = copiedParams.createdBefore
            it.cachePolicy = copiedParams.cachePolicy
            it.queryType = copiedParams.queryType
        }
        // The copy shares context and channelManager, and carries token and hasNext over, so it
        // goes on from the same page instead of starting again.
        return GroupChannelListQuery(context, channelManager, newParams).also {
            it.token = token
            it.hasNext = hasNext
        }
    }

    /** True when any filter narrows the list below all of the user's channels. */
    fun hasFilters(): Boolean =
        !includeEmpty || !includeFrozen ||
            !channelUrls.isNullOrEmpty() || !customTypeStartsWith.isNullOrEmpty() ||
            !customTypes.isNullOrEmpty() || channelNameContains != null ||
            !searchQuery.isNullOrEmpty() || metaDataKey != null ||
            (params.memberState != MemberFilterType.ALL && !params.sortedUserIds.isNullOrEmpty()) ||
            memberStateFilter != InvitationFilterWithLabel.ALL ||
            superChannelFilter != ChannelTypeFilter.ALL ||
            publicChannelFilter != PublicityFilter.ALL ||
            unreadChannelFilter != UnreadFilter.ALL ||
            (hiddenChannelFilter != HiddenChannelFilter.ALL && hiddenChannelFilter != HiddenChannelFilter.UNHIDDEN) ||
            createdBefore != null || createdAfter != null

    /** Whether [channel] passes this query's filters, checked on the channel as cached. */
    fun matchesChannel(channel: GroupChannel): Boolean {
        // A channel with no lastMessage counts as empty.
        if (!includeEmpty && channel.lastMessage == null) return false
        if (!includeFrozen && channel.isFrozen) return false
        // ALL, and any value not listed, lets every channel through.
        when (superChannelFilter) {
            ChannelTypeFilter.SUPER_CHANNEL_ONLY -> if (!channel.isSuper) return false
            ChannelTypeFilter.BROADCAST_CHANNEL_ONLY -> if (!channel.isBroadcast) return false
            ChannelTypeFilter.EXCLUSIVE_CHANNEL_ONLY -> if (!channel.isExclusive) return false
            ChannelTypeFilter.NONSUPER_CHANNEL_ONLY -> if (channel.isSuper) return false
            else -> Unit
        }
        when (publicChannelFilter) {
            PublicityFilter.PUBLIC -> if (!channel.isPublic) return false
            PublicityFilter.PRIVATE -> if (channel.isPublic) return false
            else -> Unit
        }
        // Only UNREAD_MESSAGE filters here: a channel with unreadCount 0 is dropped, and one with
        // 1 or more stays.
        if (unreadChannelFilter == UnreadFilter.UNREAD_MESSAGE && channel.unreadCount <= 0) return false
        when (hiddenChannelFilter) {
            HiddenChannelFilter.UNHIDDEN -> if (channel.hiddenState != HiddenState.UNHIDDEN) return false
            // HIDDEN accepts both hidden states, allow and prevent auto-unhide, because it only
            // rejects UNHIDDEN.
            HiddenChannelFilter.HIDDEN -> if (channel.hiddenState == HiddenState.UNHIDDEN) return false
            HiddenChannelFilter.HIDDEN_ALLOW_AUTO_UNHIDE -> if (channel.hiddenState != HiddenState.HIDDEN_ALLOW_AUTO_UNHIDE) return false
            HiddenChannelFilter.HIDDEN_PREVENT_AUTO_UNHIDE -> if (channel.hiddenState != HiddenState.HIDDEN_PREVENT_AUTO_UNHIDE) return false
            else -> Unit
        }
        if (!channel.memberState.matches(memberStateFilter)) return false
        // Null and empty lists or prefixes both mean no filter here; the channel URL must be in
        // the list.
        channelUrls?.takeIf { it.isNotEmpty() }?.let { if (!it.contains(channel.url)) return false }
        customTypeStartsWith?.takeIf { it.isNotEmpty() }?.let { if (!channel.customType.startsWith(it)) return false }
        customTypes?.takeIf { it.isNotEmpty() }?.let { if (!it.contains(channel.customType)) return false }
        // Only null turns this off: an empty string is found in every name, so it keeps every
        // channel.
        channelNameContains?.let { if (!channel.name.contains(it, ignoreCase = true)) return false }
        // Both bounds include their end: a channel whose createdAt equals createdBefore or
        // createdAfter still passes.
        createdBefore?.let { if (channel.createdAt > it) return false }
        createdAfter?.let { if (channel.createdAt < it) return false }
        val userIds = params.sortedUserIds
        if (params.memberState != MemberFilterType.ALL && !userIds.isNullOrEmpty()) {
            val memberIds = channel.memberMap.keys
            // With MEMBERS_EXACTLY_IN, the members must be exactly the given ids plus the current
            // user: ids [a, b] with current user me need members {a, b, me}, so {a, me} fails. Any
            // other mode checks inclusion: with OR one given id among the members is enough,
            // otherwise every id must be a member.
            val matched = when (params.memberState) {
                MemberFilterType.MEMBERS_EXACTLY_IN -> memberIds == userIds.toSet() + listOfNotNull(context.getCurrentUserId())
                else -> if (userIdsQueryType == LogicOperator.OR) userIds.any { it in memberIds } else userIds.all { it in memberIds }
            }
            if (!matched) return false
        }
        // An empty keyword is skipped. With no search fields given, the name and every member
        // nickname are all searched, ignoring case, and a match in either one keeps the channel.
        searchQuery?.takeIf { it.isNotEmpty() }?.let { keyword ->
            val fields = searchFields.takeUnless { it.isNullOrEmpty() } ?: ChannelSearchField.values().toList()
            val inName = ChannelSearchField.CHANNEL_NAME in fields && channel.name.contains(keyword, ignoreCase = true)
            val inNickname = ChannelSearchField.MEMBER_NICKNAME in fields &&
                channel.memberMap.values.any { it.authUser.nickname.contains(keyword, ignoreCase = true) }
            if (!inName && !inNickname) return false
        }
        return true
    }

    /**
     * Fetches the next page from the API, stores the channels in the cache and returns them.
     * Advances [token] and [hasNext]; an empty next token ends the list.
     */
    @Synchronized
    @Throws(ApiError::class)
    fun nextBlocking3(): List<GroupChannel> {
        // When the last page has been read, no request is sent.
        if (!hasNext) return emptyList()
        val request = MyGroupChannelsRequest(
            token = token,
            limit = limit,
            showEmpty = includeEmpty,
            showFrozen = includeFrozen,
            order = order.value,
            metadataOrderKey = metaDataOrderKey,
            mode = params.memberState,
            memberIds = params.sortedUserIds,
            queryType = userIdsQueryType,
            searchQuery = searchQuery,
            searchFields = searchFields,
            customTypePrefix = customTypeStartsWith,
            myMemberStateFilter = memberStateFilter,
            channelUrls = channelUrls,
            nameContains = channelNameContains,
            customTypes = customTypes,
            showMetadata = includeMetaData,
            superChannelFilter = superChannelFilter,
            publicChannelFilter = publicChannelFilter,
            unreadChannelFilter = unreadChannelFilter,
            hiddenChannelFilter = hiddenChannelFilter,
            metadataKey = metaDataKey,
            metadataValues = metaDataValues,
            metadataValueStartswith = metaDataValueStartsWith,
            includeChatNotification = includeChatNotification,
            createdBefore = createdBefore,
            createdAfter = createdAfter,
            includeLeftChannel = false,
            userId = context.getCurrentUserId(),
            okHttpType = SyncMode.DEFAULT,
            aiAgentChannelFilter = aiAgentChannelFilter,
            deskChannelFilter = deskChannelFilter
        )
        // get() on the request's result makes this call wait for the response, which nextBlocking3
        // needs before it can return the page.
        val result: ChannelResult<JsonObject> = context.core.requestQueue().sendRequest(request, null).get()
        return when (result) {
            is ChannelResult.ChannelSuccess -> {
                val data = result.value
                // An empty or missing "next" ends the list. The token is still set to it, and
                // hasNext false stops the next call at the top.
                val nextToken = data.getStringOrDefault("next", "")
                if (nextToken.isEmpty()) {
                    hasNext = false
                }
                token = nextToken
                // The response's ts is added to every channel's JSON before the instances are
                // built; when the response has no ts, the value added is null.
                val ts = data.getLongOrNull("ts")
                val channels = data.getObjectListOrEmpty("channels")
                channels.forEach { it.addAnyProperty("ts", ts) }
                // The upserted channels are what is returned. filterIsInstance keeps only the
                // results that are group channels.
                val instances = channels.map { channelManager.createChannelInstance(ChannelType.GROUP, it) }
                channelManager.upsertChannels(instances, StorageType.MEMORY_AND_DB).filterIsInstance<GroupChannel>()
            }
            is ChannelResult.ChannelError -> throw result.error
        }
    }

    /**
     * Shows only the order and the paging state; the filters are left out.
     */
    override fun toString(): String =
        "GroupChannelListQuery(order=$order, limit=$limit, token='$token', hasNext=$hasNext)"
}
