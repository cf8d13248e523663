package app.params

/**
 * The list params of a thread's messages: a message list request made with them asks for every
 * reply type.
 */
class ChannelMessageListParams : BaseMessageListParams()
