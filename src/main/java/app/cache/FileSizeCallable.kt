/*
 * Returns the wrapped file's length in bytes as an Int when called.
 */
package app.cache

import java.io.File
import java.util.concurrent.Callable

class FileSizeCallable(private val file: File) : Callable<Int> {
    override fun call(): Int {
        return file.length().toInt()
    }
}
