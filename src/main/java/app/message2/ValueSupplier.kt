/*
 * A zero-argument function that returns the given cache manager's context each time it is invoked.
 */
package app.message2

import app.connect.ChatCacheManager
import kotlin.jvm.internal.Lambda

class ValueSupplier(val cacheManager: ChatCacheManager) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return cacheManager.context
    }
}
