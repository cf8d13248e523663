/*
 * Wraps a private SharedPreferences file holding a seed derived from the user id and the encrypted
 * session info. loadSessionKey returns the stored ciphertext tagged with its format version and
 * prefers the V2 entry. saveSession writes the seed, encrypts the key info as JSON with AES-GCM
 * under a key made from that seed, and replaces any V1 entry.
 */
package session

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import logging.LogLevel
import logging.Logger
import chat.connection.AesUtil
import com.google.gson.JsonObject
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

internal class SessionKeyStore(context: Context) {
  /**
   * Opened lazily, so constructing the store does not touch storage.
   */
  private val preferences = lazy {
    context.getSharedPreferences(
      "com.sendbird.sdk.messaging.keystore",
      Context.MODE_PRIVATE
    )
  }

  val sharedPreferences: SharedPreferences
    get() = preferences.value

  /**
   * Yields the pair (value, 2) or (value, 1). A V2 entry that exists but is empty returns null
   * without falling back to V1.
   */
  fun loadSessionKey(): Pair<String, Int>? {
    if (sharedPreferences.contains("PREFERENCE_KEY_SESSION_KEY_V2")) {
      sharedPreferences.getString("PREFERENCE_KEY_SESSION_KEY_V2", null)?.also {
        return it.takeIf { it.isNotEmpty() }?.let { sessionKey ->
          sessionKey to 2
        }
      }
    } else if (sharedPreferences.contains("PREFERENCE_KEY_SESSION_KEY")) {
      sharedPreferences.getString("PREFERENCE_KEY_SESSION_KEY", null)?.also {
        return it.takeIf { it.isNotEmpty() }?.let { sessionKey ->
          sessionKey to 1
        }
      }
    }

    return null
  }

  companion object {
    fun saveSession(key: String, info: SessionKeyInfo, store: SessionKeyStore) {
      try {
        val encodedKey = Base64.encodeToString(key.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        // The seed goes in its own earlier edit, so it is stored even if encryption below throws.
        store.sharedPreferences.edit().putString("PREFERENCE_KEY_SEED", encodedKey).apply()

        val obj = JsonObject().apply {
          addProperty("session_key", info.sessionKey)
          addProperty("services", info.services.joinToString(separator = ",", transform = ServiceValueSelector))
        }

        val plainValue = obj.toString()
        val encValue = if (!TextUtils.isEmpty(plainValue)) {
          plainValue.run {
            // Derived from the same seed that SessionFactory later passes to AesUtil.decrypt.
            val secretKey = AesUtil.toAesKey(encodedKey)
            // A fresh random IV for each value, stored in front of the ciphertext.
            val iv = ByteArray(AesUtil.iv.size).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
              init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
            }
            // Stored layout is the IV bytes followed by the GCM output, Base64 without line
            // breaks.
            Base64.encodeToString(iv + cipher.doFinal(toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
          }
        } else {
          plainValue
        }

        // Writing V2 and removing V1 in one edit makes both changes land together.
        store.sharedPreferences.edit().apply {
          putString("PREFERENCE_KEY_SESSION_KEY_V2", encValue)
          remove("PREFERENCE_KEY_SESSION_KEY")
        }.apply()
      } catch (e: Exception) {
        // Failures are only logged, so Session.setSessionKey still returns true.
        Logger.log(Logger.defaultTag.tag(), Logger.stackTraceString(e), LogLevel.ERROR)
      }
    }
  }
}
