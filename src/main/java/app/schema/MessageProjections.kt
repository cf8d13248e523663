package app.schema

/**
 * The columns read from the message cache (sendbird_message_table of ChatDatabaseHelper). The user
 * projection is for the query that joins the sender's row of sendbird_user_table; its serialized
 * user comes as user_serialized_data, next to the message's own serialized_data.
 */
object MessageProjections {
    private const val MESSAGES = "sendbird_message_table"
    private const val USERS = "sendbird_user_table"

    private val MESSAGE_COLUMNS = listOf(
        "channel_url", "channel_type", "message_id", "message", "request_id", "created_at", "updated_at",
        "sending_status", "custom_type", "sender_user_id", "message_type", "notification_message_status",
        "parent_message_id", "is_reply_to_channel", "poll_id", "serialized_data", "auto_resend_registered",
        "previous_message_id",
    )

    @JvmField
    val WITHOUT_USER: Array<String> = MESSAGE_COLUMNS.map { "$MESSAGES.$it AS $it" }.toTypedArray()

    @JvmField
    val WITH_USER: Array<String> = WITHOUT_USER + "$USERS.serialized_data AS user_serialized_data"
}
