/*
 * Gzip-compresses a string's UTF-8 bytes in memory and returns null if an IOException occurs.
 */
package com.cyvavik.umovandroid.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.GZIPOutputStream

class GzipUtils {
    companion object{
        fun compress(data: String): ByteArray? {
            return try {
                val bos = ByteArrayOutputStream(data.length)
                val gzip: OutputStream = GZIPOutputStream(bos)
                gzip.write(data.toByteArray(Charsets.UTF_8))
                // close must run before toByteArray because it writes the gzip trailer; reading
                // earlier would give incomplete data.
                gzip.close()
                val compressed = bos.toByteArray().also {
                    bos.close()
                }
                compressed
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }
}
