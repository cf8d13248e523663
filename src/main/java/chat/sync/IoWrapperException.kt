/*
 * Carries an IOException inside an unchecked exception, with a replaceable ioCause field.
 */
package chat.sync

import java.io.IOException

class IoWrapperException(@JvmField val initialCause: IOException) : RuntimeException(initialCause) {
    @JvmField
    var ioCause: IOException = initialCause
}
