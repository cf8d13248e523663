/*
 * Abstract base for send commands that carry a message text and a message id, always sent with a
 * null request id.
 */
package app.message

import app.command2.SendCommand
import app.params.UserMessageUpdateParams
import command.CommandType

internal abstract class BaseUserMessageUpdate internal constructor(
    type: CommandType,
    val message: String,
    val messageId: Long,
    params: UserMessageUpdateParams
) : SendCommand(null, type)
