/*
 * Lists product modules, each with a key and a short code. getValue combines the short code with
 * the given value through ConfigAccessors.appendBoth; for None the short code is empty.
 */
package app.core

import app.callbacks.ConfigAccessors

public enum class ProductModule(public val key: String, private val shortCut: String) {
    None("none", ""),
    Core("core", "c"),
    UIKit("sb_uikit", "u"),
    AIAgent("ai_agent", "a");

    public companion object
    public fun getValue(value: String): String {
        return ConfigAccessors.appendBoth(shortCut, value, StringBuilder())
    }
}
