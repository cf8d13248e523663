/*
 * Wraps a received reply whose updated object holds long values. toMap reads that object and falls
 * back to an empty object when updated is absent.
 */
package app.message

import app.command2.ReceiveCommand
import app.json.getJsonObjectOrDefault
import app.json.toLongMap
import com.google.gson.JsonObject
import command.CommandType

internal class UpdatedItemsResult(
    commandType: CommandType,
    json: String,
    fromFallbackApi: Boolean
) : ReceiveCommand(commandType, json, fromFallbackApi) {
    fun toMap() = json.getJsonObjectOrDefault("updated", JsonObject()).toLongMap()
}
