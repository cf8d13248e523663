/*
 * Returns the access token from the cache manager's context each time it is invoked.
 */
package app.message2

import app.connect.ChatCacheManager

class ChannelProvider(val cacheManager: ChatCacheManager) : () -> Any? {
    override fun invoke(): Any? {
        return cacheManager.context.getAccessToken()
    }
}
