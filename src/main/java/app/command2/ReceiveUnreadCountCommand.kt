/*
 * Wraps a JSON object carrying unread_cnt; ReceiveCommand builds it from a deep copy of its own
 * json.
 */
package app.command2

import com.google.gson.JsonObject
import command.Command

class ReceiveUnreadCountCommand(val json: JsonObject) : Command {
    override fun toString(): String = "ReceiveUnreadCountCommand(json=$json)"
}
