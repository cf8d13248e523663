/*
 * Holds the filter, ordering and paging options for a group channel list query. Most options are
 * fixed at construction, and a set of internal mutable fields is assigned afterwards. The
 * companion copy rebuilds an instance by passing every constructor value in declaration order,
 * then assigns each internal field. The list-valued fields get their own lists, so the copy does
 * not share list instances with the source.
 */
package app.params

import app.channel.AiAgentChannelFilter
import app.channel.ChannelTypeFilter
import app.channel.InclusionFilter
import channel.query.ChannelListOrder
import channel.query.ChannelSearchField
import channel.query.GroupChannelListQuery
import channel.query.HiddenChannelFilter
import channel.query.InvitationFilterWithLabel
import channel.query.LogicOperator
import channel.query.PublicityFilter
import channel.query.UnreadFilter

/**
 * Every parameter has a default. A no-argument call gives limit 20, order LATEST_LAST_MESSAGE,
 * publicOnly and includeEmpty true, and hiddenChannelFilter UNHIDDEN.
 */
class GroupChannelListParams internal constructor(
        val order: ChannelListOrder = ChannelListOrder.LATEST_LAST_MESSAGE,
        val superOnly: Boolean = false,
        val publicOnly: Boolean = true,
        val includeEmpty: Boolean = true,
        val superChannelFilter: ChannelTypeFilter = ChannelTypeFilter.ALL,
        val publicChannelFilter: PublicityFilter = PublicityFilter.ALL,
        val unreadChannelFilter: UnreadFilter = UnreadFilter.ALL,
        val hiddenChannelFilter: HiddenChannelFilter = HiddenChannelFilter.UNHIDDEN,
        val myMemberStateFilter: InvitationFilterWithLabel = InvitationFilterWithLabel.ALL,
        var nicknameFilter: String? = null,
        val customTypeFilter: String? = null,
        val userIdsFilter: List<String>? = null,
        val nicknameStartsWith: String? = null,
        val userIds: List<String>? = null,
        val limit: Int = 20) {

    /**
     * These internal fields are not constructor parameters, so code building a new instance must
     * set them separately. copy assigns each one by hand, so a field added here needs a matching
     * line there, or the copy keeps the field's default.
     */
    internal var sortedUserIds: List<String>? = null
    internal var sortedNicknames: String? = null
    internal var sortedChannels: List<ChannelSearchField>? = null
    internal var customType: String? = null
    internal var sortedCustomTypes: List<String>? = null
    internal var channelUrl: String? = null
    internal var includeFrozen: Boolean = false
    internal var createdAfter: Long? = null
    internal var createdBefore: Long? = null
    internal var memberState: GroupChannelListQuery.MemberFilterType = GroupChannelListQuery.MemberFilterType.ALL
    internal var operatorFilter: LogicOperator = LogicOperator.AND
    internal var cachePolicy: AiAgentChannelFilter = AiAgentChannelFilter.EXCLUDE
    internal var queryType: InclusionFilter = InclusionFilter.EXCLUDE

    companion object {
        /**
         * Enum, Boolean, Int, Long and String values are shared between source and copy; only the
         * list fields get new lists.
         */
        fun copy(params: GroupChannelListParams): GroupChannelListParams {
            return GroupChannelListParams(
                    params.order,
                    params.superOnly,
                    params.publicOnly,
                    params.includeEmpty,
                    params.superChannelFilter,
                    params.publicChannelFilter,
                    params.unreadChannelFilter,
                    params.hiddenChannelFilter,
                    params.myMemberStateFilter,
                    params.nicknameFilter,
                    params.customTypeFilter,
                    params.userIdsFilter?.let { it.toList() },
                    params.nicknameStartsWith,
                    params.userIds?.let { it.toList() },
                    params.limit).also {
                it.memberState = params.memberState
                it.sortedUserIds = params.sortedUserIds?.let { it.toList() }
                it.operatorFilter = params.operatorFilter
                it.sortedNicknames = params.sortedNicknames
                // Each toList call yields a list with the same elements, and the stored one is a
                // separate list from the source's; a null source stays null.
                it.sortedChannels = params.sortedChannels?.let { it.toList()?.let { it.toList()?.let { it.toList() } } }
                it.customType = params.customType
                it.channelUrl = params.channelUrl
                it.sortedCustomTypes = params.sortedCustomTypes?.let { it.toList()?.let { it.toList()?.let { it.toList() } } }
                it.includeFrozen = params.includeFrozen
                it.createdAfter = params.createdAfter
                it.createdBefore = params.createdBefore
                it.cachePolicy = params.cachePolicy
                it.queryType = params.queryType
            }
        }
    }
}
