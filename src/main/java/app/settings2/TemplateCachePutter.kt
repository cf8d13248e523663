/*
 * Parses value.toString() as MessageTemplate JSON and stores the result in store.templateCache
 * under key.
 */
package app.settings2

import template.model.MessageTemplate

class TemplateCachePutter(private val store: ConnectionState): Function2<String, Any?, Unit> {
    override fun invoke(key: String, value: Any?) {
        store.templateCache.put(key, MessageTemplate.fromJson(value.toString()))
    }
}
