/*
 * Derives a 16-byte AES key from text and decrypts Base64 values with it, in CBC mode when type is
 * 1 and GCM mode otherwise; decrypt builds its key through toAesKey on every call.
 */
package chat.connection

import android.text.TextUtils
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AesUtil {
    /**
     * Its size sets how many leading bytes of a GCM value are read as the IV.
     */
    internal val iv = ByteArray(12)

    @Throws(Exception::class)
    fun toAesKey(aesKey: String?): SecretKeySpec? {
        if (TextUtils.isEmpty((aesKey))) return null
        // Key bytes are copied into a fixed 16-byte buffer: a 5-byte key fills the first 5 and
        // leaves the rest zero, while a 20-byte key keeps only its first 16.
        val bytes = ByteArray(16)
        val aesKeyBytes = aesKey!!.toByteArray(Charsets.UTF_8)
        val length = if (bytes.size > aesKeyBytes.size) aesKeyBytes.size else bytes.size
        System.arraycopy(aesKeyBytes, 0, bytes, 0, length)
        val keySpec = SecretKeySpec(bytes, "AES")
        return keySpec
    }

    @Throws(Exception::class)
    fun decrypt(type: Int, aesKey: String?, encodedStr: String): String {
        if (encodedStr.isEmpty()) return encodedStr
        val key = toAesKey(aesKey)
        val cipher: Cipher = if (type == 1) {
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        } else {
            Cipher.getInstance("AES/GCM/NoPadding")
        }
        val data = Base64.decode(encodedStr, 2)
        // A GCM value carries its IV in front of the ciphertext; CBC takes the zero IV at its 16 bytes.
        val ivLength = if (type == 1) 0 else iv.size
        cipher.init(2, key, IvParameterSpec(if (type == 1) iv.copyOf(16) else data.copyOf(ivLength)))
        // For example, 40 decoded GCM bytes give bytes 0 to 11 as the IV and decrypt the remaining
        // 28 from offset 12; in CBC the whole array is decrypted.
        return String(cipher.doFinal(data, ivLength, data.size - ivLength), Charsets.UTF_8)
    }
}
