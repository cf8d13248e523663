/*
 * Declares one store migration step that returns a Boolean and may throw IOException.
 */
package message.migration

import app.store.Clearable
import java.io.IOException

interface Migration<T : Clearable?> {
    @Throws(IOException::class) fun migrate(storeT: T): Boolean
}
