package app.channel

/** Whether channels with an AI agent are in a group channel list ("ai_agent_channel_filter"). */
enum class AiAgentChannelFilter(val value: String) {
    INCLUDE("include"),
    EXCLUDE("exclude");
}
