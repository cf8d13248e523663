package app.settings2

import app.message2.BaseMessage
import template.model.MessageTemplate

interface SettingsSource {
	/**
	 * Both the key list and the returned templates may be null.
	 */
	fun fetchItems(all: List<String>?): List<MessageTemplate>?

	fun getLabel(message: BaseMessage): String

	/**
	 * Keys that this message needs.
	 */
	fun listKeys(message: BaseMessage): List<String>

	/**
	 * Are required settings valid for this message
	 */
	fun isValid(message: BaseMessage): Boolean

	fun isEnabled(message: BaseMessage): Boolean

	/**
	 * Checked per key, unlike the per-message checks above.
	 */
	fun isAllowed(key: String): Boolean

	/**
	 * Is the cached value valid
	 */
	fun isCached(message: BaseMessage): Boolean
}
