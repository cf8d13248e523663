package auth

import app.connect.ChatCacheManager
import app.connection.ConnectionClient
import app.session.AuthUser
import com.google.gson.JsonObject

/** Builds the AuthUser of a user JSON for the session of a connection client. */
object AuthUserFactory {
    @JvmStatic
    fun create(core: ConnectionClient, obj: JsonObject): AuthUser = AuthUser(core.session, obj)

    /** For the main client instance, which must have been set up by ChatManager.init. */
    @JvmStatic
    fun create(main: ChatCacheManager?, obj: JsonObject): AuthUser = create(main!!.context.core, obj)
}
