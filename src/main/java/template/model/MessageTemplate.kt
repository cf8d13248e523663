/*
 * Holds a stored message template, with its UI and data templates kept as raw JSON strings, and
 * renders it into final UI JSON. applyVariables first fills {name} placeholders through
 * VariableReplacer, then rewrites quoted {@name} action placeholders through ActionReplacer;
 * toString and fromJson round-trip through the shared TemplateJson configuration.
 */
package template.model

import app.lookup.Resolver
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import message.template.consts.Theme
import template.json.TemplateJson
import template.serialization.RawStringSerializer

@Serializable
@SerialName("com.sendbird.message.template.model.MessageTemplate")
data class MessageTemplate(
    val key: String,
    @SerialName("created_at") val createdAt: Long,
    @SerialName("updated_at") val updatedAt: Long,
    val name: String? = null,
    @SerialName("ui_template") @Serializable(with = RawStringSerializer::class) val uiTemplate: String,
    @SerialName("data_template") @Serializable(with = RawStringSerializer::class) val dataTemplate: String = "{}",
    @SerialName("color_variables") val colorVariables: Map<String, String>
) {
    fun applyVariables(
        theme: Theme,
        resolver: Resolver,
        variables: Map<String, String>,
        actionVariables: Map<String, String>
    ): String {
        // Captures the text between a pair of braces with no braces inside, so {title} yields
        // title.
        val varMatcher = Regex("\\{([^{}]+)\\}")
        val varReplacer = VariableReplacer(this, theme, variables)
        val actionMatcher = Regex("\\\"\\{@([^{}]+)\\}\\\"")
        val actionReplacer = ActionReplacer(actionVariables, resolver, theme)
        // Variables are filled first, and the action pass runs on that result, so it only matches
        // {@...} tokens that the first pass left intact.
        return varMatcher.replace(uiTemplate, varReplacer).run {
            actionMatcher.replace(this, actionReplacer)
        }
    }
    override fun toString() = TemplateJson.json.encodeToString(this)

    companion object {
        fun fromJson(jsonString: String): MessageTemplate {
            return TemplateJson.json.decodeFromString(jsonString)
        }
    }
}
