/*
 * Applies the members, member_count and joined_member_count fields of a channel JSON object to a
 * GroupChannel. Each field is applied only when present, in that order, so explicit counts
 * override the counts derived from the member list.
 */
package app.channel

import app.json.JsonHelper
import app.json.asJsonObjectOrNull
import com.google.gson.JsonObject
import member.Member
import member.MemberState

// Replaces the channel's members and member counts from a channel JSON payload.
internal class MembersUpdateLambda(
  private val json: JsonObject,
  private val channel: GroupChannel,
) : (Map<*, *>) -> Any? {
  override fun invoke(members: Map<*, *>): Any? {
    val memberArray = JsonHelper.getJsonArrayOrNull(this.json, "members")
    if (memberArray != null) {
      val newMembers: List<Member> = memberArray
        .mapNotNull { element -> element.asJsonObjectOrNull() }
        .map { jsonObject -> Member(this.channel.sdkContext, jsonObject) }
      // Members are keyed by user id, and when two entries share an id the later one wins, so
      // memberCount can be smaller than the array length.
      val pairs = newMembers.map { member ->
        member.authUser.userId to member
      }
      val memberMap = this.channel.memberMap
      // Clearing first drops members that are absent from the payload instead of keeping them.
      memberMap.clear()
      memberMap.putAll(pairs)
      this.channel.memberCount = memberMap.size
      this.channel.joinedMemberCount =
        memberMap.values.count { it.state == MemberState.JOINED }
    }

    val memberCount = JsonHelper.getIntOrNull(this.json, "member_count")
    if (memberCount != null) {
      this.channel.memberCount = memberCount
    }

    val joinedMemberCount = JsonHelper.getIntOrNull(this.json, "joined_member_count")
    if (joinedMemberCount != null) {
      this.channel.joinedMemberCount = joinedMemberCount
      // Unit is returned only when joined_member_count is present, otherwise null, whatever else
      // was applied. Example: three members (two JOINED) and member_count 10 give memberCount 10,
      // joinedMemberCount 2, and a null return.
      return Unit
    }

    return null
  }
}
