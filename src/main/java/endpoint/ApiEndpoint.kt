/*
 * Maps each REST call to a path template and turns it into a request path under the /v3 prefix.
 * publicUrl and url only prepend text and keep the placeholders, and the prefixes hold no %, so a
 * template can be formatted before or after the prefix is added with the same result. Entry names
 * mostly spell out the path; where they differ, go by the path string.
 */
package endpoint

/**
 * The paths of the chat REST API. %s stands for a url-encoded id (channel url, user id, message id,
 * ...), filled in with String.format in the order the path names them.
 */
enum class ApiEndpoint(val path: String) {
    /**
     * With url(false) this gives /v3/sdk/applications/settings_by_channel_custom_type, and with
     * publicUrl /v3/applications/settings_by_channel_custom_type.
     */
    APPLICATIONS_SETTINGS("/applications/settings_by_channel_custom_type"),
    EMOJI_CATEGORIES("/emoji_categories"),
    FORMS_FORMID_SUBMIT("/forms/%s/submit"),
    GROUPCHANNELS("/group_channels"),
    GROUPCHANNELS_CHANNELURL("/group_channels/%s"),
    GROUPCHANNELS_CHANNELURL_BAN("/group_channels/%s/ban"),
    /**
     * Formatting with "c1" and "u7" gives /group_channels/c1/ban/u7.
     */
    GROUPCHANNELS_CHANNELURL_BAN_USERID("/group_channels/%s/ban/%s"),
    GROUPCHANNELS_CHANNELURL_FREEZE("/group_channels/%s/freeze"),
    GROUPCHANNELS_CHANNELURL_INVITE("/group_channels/%s/invite"),
    GROUPCHANNELS_CHANNELURL_LEAVE("/group_channels/%s/leave"),
    GROUPCHANNELS_CHANNELURL_MEMBERS("/group_channels/%s/members"),
    GROUPCHANNELS_CHANNELURL_MESSAGES("/group_channels/%s/messages"),
    GROUPCHANNELS_CHANNELURL_MESSAGES_CHANGELOGS("/group_channels/%s/messages/changelogs"),
    /**
     * The gap path is a sibling of messages (/messages_gap), not a segment under it.
     */
    GROUPCHANNELS_CHANNELURL_MESSAGES_GAP("/group_channels/%s/messages_gap"),
    GROUPCHANNELS_CHANNELURL_MESSAGES_MARKASREAD("/group_channels/%s/messages/mark_as_read"),
    GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID("/group_channels/%s/messages/%s"),
    /**
     * The path segment is the singular feedback; the FEEDBACKID entry adds a third id after the
     * message id.
     */
    GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_FEEDBACKS("/group_channels/%s/messages/%s/feedback"),
    GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_FEEDBACKS_FEEDBACKID("/group_channels/%s/messages/%s/feedback/%s"),
    GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS("/group_channels/%s/messages/%s/reactions"),
    GROUPCHANNELS_CHANNELURL_MUTE("/group_channels/%s/mute"),
    GROUPCHANNELS_CHANNELURL_MUTE_USERID("/group_channels/%s/mute/%s"),
    GROUPCHANNELS_CHANNELURL_OPERATORS("/group_channels/%s/operators"),
    /**
     * Takes a channel url although the name has no CHANNELURL part; OPENCHANNELS_POLLS_CHANGELOG
     * does the same.
     */
    GROUPCHANNELS_POLLS_CHANGELOG("/group_channels/%s/polls/changelogs"),
    MESSAGETEMPLATES("/message_templates"),
    /**
     * This path and SDK_STATISTICS already begin with /sdk, unlike the other paths.
     */
    NOTIFICATION_STATISTICS("/sdk/notification_statistics"),
    OPENCHANNELS("/open_channels"),
    OPENCHANNELS_CHANNELURL("/open_channels/%s"),
    OPENCHANNELS_CHANNELURL_BAN("/open_channels/%s/ban"),
    OPENCHANNELS_CHANNELURL_BAN_USERID("/open_channels/%s/ban/%s"),
    OPENCHANNELS_CHANNELURL_MESSAGES("/open_channels/%s/messages"),
    OPENCHANNELS_CHANNELURL_MESSAGES_CHANGELOGS("/open_channels/%s/messages/changelogs"),
    OPENCHANNELS_CHANNELURL_MESSAGES_MESSAGEID("/open_channels/%s/messages/%s"),
    OPENCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS("/open_channels/%s/messages/%s/reactions"),
    OPENCHANNELS_CHANNELURL_MUTE("/open_channels/%s/mute"),
    OPENCHANNELS_CHANNELURL_MUTE_USERID("/open_channels/%s/mute/%s"),
    OPENCHANNELS_CHANNELURL_OPERATORS("/open_channels/%s/operators"),
    OPENCHANNELS_CHANNELURL_PARTICIPANTS("/open_channels/%s/participants"),
    OPENCHANNELS_POLLS_CHANGELOG("/open_channels/%s/polls/changelogs"),
    SDK_STATISTICS("/sdk/statistics"),
    USERS("/users"),
    USERS_USERID("/users/%s"),
    USERS_USERID_MYGROUPCHANNELS("/users/%s/my_group_channels"),
    USERS_USERID_MYGROUPCHANNELS_CHANGELOGS("/users/%s/my_group_channels/changelogs"),
    /**
     * User id first, then channel url.
     */
    USERS_USERID_PUSHPREFERENCE_CHANNELURL("/users/%s/push_preference/%s"),
    /**
     * Takes two values: the user id first, then a second one after push/.
     */
    USERS_USERID_PUSH_UPDATE("/users/%s/push/%s"),
    USERS_USERID_SESSION_KEY("/users/%s/session_key"),
    /**
     * The lone semicolon ends the entry list so the functions below can follow.
     */
    ;

    /** The path under the API version that the app's requests use. */
    fun publicUrl(): String = "/v3$path"

    /** The public path, or with publicApi false the same path under the SDK's own prefix. */
    fun url(publicApi: Boolean): String = if (publicApi) publicUrl() else "/v3/sdk$path"
}
