/*
 * Describes a member list query: ordering, operator, mute and invitation filters, a nickname
 * prefix and a page limit, each with a default. The companion copy builds a new instance from the
 * same six values. equals, hashCode and toString all cover exactly those six fields.
 */
package app.params

import app.channel.request2.ChannelLoader
import app.channel.request2.MuteFilter
import app.channel.request2.OperatorFilter
import channel.query.InvitationFilter

class MemberListQueryParams(val order: ChannelLoader.MemberOrder = ChannelLoader.MemberOrder.MEMBER_NICKNAME_ALPHABETICAL,
                            val operatorFilter: OperatorFilter = OperatorFilter.ALL,
                            var mutedMemberFilter: MuteFilter = MuteFilter.ALL,
                            val memberStateFilter: InvitationFilter = InvitationFilter.ALL,
                            var nicknameStartsWithFilter: String? = null,
                            var limit: Int = 20) {
    companion object {
        /**
         * Every field is an enum, a nullable String or an Int. Passing the values through gives an
         * instance equal to the source, and later changes to either instance's var fields do not
         * affect the other.
         */
        internal fun copy(params: MemberListQueryParams): MemberListQueryParams {
            return MemberListQueryParams(
                    params.order,
                    params.operatorFilter,
                    params.mutedMemberFilter,
                    params.memberStateFilter,
                    params.nicknameStartsWithFilter,
                    params.limit
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemberListQueryParams) return false

        if (order != other.order) return false
        if (operatorFilter != other.operatorFilter) return false
        if (mutedMemberFilter != other.mutedMemberFilter) return false
        if (memberStateFilter != other.memberStateFilter) return false
        return nicknameStartsWithFilter == other.nicknameStartsWithFilter && limit == other.limit
    }

    /**
     * Three hashed fields are vars. Changing mutedMemberFilter, nicknameStartsWithFilter or limit
     * after an instance is stored in a hash-based set or map changes its hash code there. A null
     * nickname prefix contributes 0.
     */
    override fun hashCode(): Int {
        var result1 = order.hashCode()
        result1 = 31 * result1 + operatorFilter.hashCode()
        result1 = 31 * result1 + mutedMemberFilter.hashCode()
        result1 = 31 * result1 + memberStateFilter.hashCode()
        result1 = 31 * result1 + (nicknameStartsWithFilter?.hashCode() ?: 0)
        result1 = 31 * result1 + limit
        return result1
    }

    override fun toString(): String {
        return "MemberListQueryParams(order=$order, operatorFilter=$operatorFilter, mutedMemberFilter=$mutedMemberFilter, memberStateFilter=$memberStateFilter, nicknameStartsWithFilter=$nicknameStartsWithFilter, limit=$limit)"
    }

}
