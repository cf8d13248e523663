package chat.connection

import exception.ApiError
import app.session.AuthUser
import app.connect.LocalCachingCallback

internal class ResultForwarder constructor(val callback: LocalCachingCallback) : Function2<AuthUser?, ApiError?, Unit> {
    override fun invoke(authUser: AuthUser?, apiError: ApiError?) {
        callback.invoke(authUser, apiError)
    }
}
