package app.chat

import app.handler.InitResultCallback
import exception.ApiError
import logging.Logger

/**
 * The final handler of ChatManager.setupLocalCache (and the owner of its DatabaseListener): tells
 * the init's completion handler how the local cache setup ended. A failed setup leaves the client
 * working without local cache, and the error is reported as an init failure.
 */
class InitResultHandler(private val completionHandler: InitResultCallback?) {

    fun onResult(error: Throwable?) {
        if (error == null) {
            completionHandler?.onInitResult(true)
        } else {
            completionHandler?.onInitResult(false, error as? ApiError ?: ApiError(0, error))
        }
    }

    /** The database is being upgraded; the completion handler has no call for it, so it is logged. */
    fun onMigrationStarted() {
        Logger.debug("local cache migration started")
    }
}
