/*
 * Pairs a template key with its variables, which a LinkedHashMap keeps in insertion order.
 */
package app.channel

internal data class SimpleTemplateData(
  val key: String,
  val variables: LinkedHashMap<String, Any?>
)
