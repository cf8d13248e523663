/*
 * Action pairing an updated AuthUser with an accompanying Gson JsonObject.
 */
package app.command

import command.Command as Action
import app.session.AuthUser
import com.google.gson.JsonObject

internal class UserUpdatedCommand(val updatedCurrentUser: AuthUser, val obj: JsonObject) : Action
