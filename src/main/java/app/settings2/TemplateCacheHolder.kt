/*
 * A top-level ConcurrentHashMap from key to MessageTemplate, with one instance shared across
 * threads.
 */
package app.settings2

import template.model.MessageTemplate
import java.util.concurrent.ConcurrentHashMap

val cache: ConcurrentHashMap<String, MessageTemplate> = ConcurrentHashMap()
