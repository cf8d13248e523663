/*
 * Holds one message template as a single string, with equality by content.
 */
package app.message.template

data class MessageTemplate(val template: String)
