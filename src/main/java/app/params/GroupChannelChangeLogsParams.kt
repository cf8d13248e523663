/*
 * Holds the filters for a group channel change-log query: custom types, flags for empty, frozen
 * and chat-notification channels, and the AI-agent and desk channel filters. All six fields take
 * part in both equality and the hash, field by field in the same order, and toString lists each
 * one under its name.
 */
package app.params

import app.channel.AiAgentChannelFilter
import app.channel.InclusionFilter

class GroupChannelChangeLogsParams(
    val customTypes: List<String>?,
    var includeEmpty: Boolean,
    var includeFrozen: Boolean,
    var includeChatNotification: Boolean,
    var aiAgentChannelFilter: AiAgentChannelFilter,
    var deskChannelFilter: InclusionFilter
) {

    override fun toString(): String {
        var sb = StringBuilder("GroupChannelChangeLogsParams(customTypes=")
            .append(this.customTypes)
            .append(", includeEmpty=")
            .append(this.includeEmpty)
            .append(", includeFrozen=")
            .append(this.includeFrozen)
            .append(", includeChatNotification=")
            .append(this.includeChatNotification)
            .append(", aiAgentChannelFilter=")
            .append(this.aiAgentChannelFilter)
            .append(", deskChannelFilter=")
            .append(this.deskChannelFilter)
            .append(')').toString()
        return sb
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else {
            if (obj !is GroupChannelChangeLogsParams) {
                return false
            } else {
                val other: GroupChannelChangeLogsParams = obj
                return if (this.customTypes != other.customTypes) {
                    false
                } else if (this.includeEmpty != other.includeEmpty) {
                    false
                } else if (this.includeFrozen != other.includeFrozen) {
                    false
                } else if (this.includeChatNotification != other.includeChatNotification) {
                    false
                } else if (this.aiAgentChannelFilter != other.aiAgentChannelFilter) {
                    false
                } else {
                    this.deskChannelFilter == other.deskChannelFilter
                }
            }
        }
    }

    override fun hashCode(): Int {
        // Booleans count as 1 or 0 and a null customTypes as 0; with customTypes null and all
        // flags false, every step up to result stays 0, so the hash reduces to
        // aiAgentChannelFilter.hashCode()*31 + deskChannelFilter.hashCode().
        val base = (this.customTypes.hashCode() * 31 + (if (this.includeEmpty) 1 else 0)) * 31
        val withFrozen = (base + (if (this.includeFrozen) 1 else 0)) * 31
        val result: Int = (withFrozen + (if (this.includeChatNotification) 1 else 0)) * 31
        return (this.aiAgentChannelFilter.hashCode() + result) * 31 + this.deskChannelFilter.hashCode()
    }
}
