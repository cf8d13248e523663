/*
 * Decodes a channel response body into ThemeSettings and stores it in a shared atomic reference,
 * with any error put in a shared ref, then counts down the latch a caller waits on.
 */
package app.settings2

import exception.ApiError
import app.channel.ApiResponse
import app.channel.listener.ChannelUpdateHandler
import logging.Logger as AppLogger
import app.theme.ThemeSettings
import com.google.gson.JsonElement
import kotlinx.serialization.decodeFromString
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ThemeSettingsCallback
	(
		private val result: Ref.ObjectRef<ApiError?>,
		private val latch: CountDownLatch, private val settings: AtomicReference<ThemeSettings?>
	) : ChannelUpdateHandler {
	override fun onResponse(response: ApiResponse?, error: ApiError?) {
		result.element = error
		if (response != null) {
			try {
				val body: JsonElement = response.body
				AppLogger.debug("++ request response Application theme settings : " + body.toString())
				settings.set(getJson.decodeFromString<ThemeSettings>(body.toString()))
			} catch (throwable: Throwable) {
				// A decoding failure replaces the incoming error with one wrapping the throwable,
				// and the settings stay unset.
				result.element =
					ApiError("notification channel settings response data is not valid", 0, throwable)
			} finally {
				latch.countDown()
			}
		} else {
			// With no response, the latch is still released.
			latch.countDown()
		}
	}
}
