/*
 * Carries the app id, Android context, log level and cache configuration used to start the client,
 * plus a task queue created per instance. Equality and hashing use only the four constructor
 * values, so two instances with different task queues still compare equal.
 */
package app.params

import android.content.Context
import app.cache2.LocalCacheConfig
import app.chat.ChatLogLevel
import tasks.TaskQueue

class InitParams(val appId: String,
                 val context: Context,
                 var logLevel: ChatLogLevel,
                 var localCacheConfig: LocalCacheConfig) {

    var taskQueue: TaskQueue = TaskQueue()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is InitParams) {
            return appId == other.appId && context == other.context && logLevel == other.logLevel && localCacheConfig == other.localCacheConfig
        }
        return false
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + context.hashCode()
        // useCaching is always true; the other fixed fields hash to zero.
        result = 31 * result + 1
        result = 31 * result + logLevel.hashCode()
        // 29791 is 31 cubed, so this one step stands in for three multiply-by-31 steps where the
        // two in between add zero. The final multiply by 31 has nothing added after it.
        result = 29791 * result + localCacheConfig.hashCode()
        return 31 * result
    }

    override fun toString(): String {
        return "InitParams(appId='$appId', context=$context, useCaching=true, logLevel=$logLevel, isForeground=false, appVersion=null, localCacheConfig=$localCacheConfig, useDnsFallback=false, apiHost=null)"
    }

}
