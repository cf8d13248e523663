/*
 * Answers template questions about messages from their templateInfo and a ConnectionState
 * repository. isEnabled combines getLabel, isAllowed and listKeys: the message's own key and every
 * key from MediaTypeResolver must have a template in the repository. fetchItems returns what the
 * repository already holds and requests only the missing keys through one fetchTemplates call.
 */
package app.settings2

import app.message2.BaseMessage
import app.params.MessageTemplateListParams
import exception.ApiError
import logging.Logger as AppLogger
import template.model.MessageTemplate
import java.util.Locale

class MessageTemplateManager(private val repository: ConnectionState): SettingsSource {
    override fun isCached(message: BaseMessage): Boolean {
        return message.templateInfo != null
    }

    override fun listKeys(message: BaseMessage): List<String> {
        val type = message.templateInfo

        return type?.let {
            MediaTypeResolver.getTemplateKeys(type)
        }?:emptyList()
    }

    override fun isAllowed(key: String): Boolean {
        return repository.getTemplate(key) != null
    }

    override fun getLabel(message: BaseMessage): String {
        return message.templateInfo?.key ?: ""
    }

    override fun isEnabled(message: BaseMessage): Boolean {
        val messageLabel = getLabel(message)?:return false
        if (!isAllowed(messageLabel)) return false
        val mediaKeys = listKeys(message)
        // With no resolved keys, only the label must be known; otherwise all the keys must be, so
        // keys [a, b] with b missing gives false.
        if (mediaKeys.isEmpty()) return true
        return mediaKeys.all { key ->
            isAllowed(key)
        }
    }

    override fun isValid(message: BaseMessage): Boolean {
        val info = message.templateInfo ?: return false
        // Only the "default" type (case-insensitive) is a known template type.
        val type = if (info.type.lowercase(Locale.ROOT) == "default") TemplateType.DEFAULT else TemplateType.UNKNOWN
        return type != TemplateType.UNKNOWN
    }

    @Throws(ApiError::class)
    override fun fetchItems(keys: List<String>?): List<MessageTemplate> {
        AppLogger.log("MessageTemplateManager::fetchItems(keys: ${keys?.joinToString()})")
        val templates = mutableListOf<MessageTemplate>()
        val missedKeys = mutableListOf<String>()
        // Null keys skip the loop, leave missedKeys empty, and return an empty list without
        // calling fetchTemplates.
        keys?.forEach { key ->
            val template = repository.getTemplate(key)
            if (template != null) templates.add(template)
            if (template == null) missedKeys.add(key)
        }
        AppLogger.log("MessageTemplateManager::fetchItems uncachedKeys: ${missedKeys.joinToString()}")
        if (missedKeys.isEmpty()) return templates

        // Keys [a, b, c] with only b missing give a and c, then the fetched result for [b];
        // failures from fetchTemplates are not caught here.
        return templates + repository.fetchTemplates(MessageTemplateListParams(1, missedKeys))
    }
}
