package message.template

import callback.ValueListener

/**
 * Runnable that either sets the visibility of a [TemplateBaseLayout] or passes a value to every
 * listener of a [LinkedHashSet]
 */
internal class DispatchRunnable(
    private val target: Any,
    private val value: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        // kind 0 expects a TemplateBaseLayout target, and any other kind expects a set of
        // ValueListener. A mismatched target throws ClassCastException.
        when (kind) {
            // View visibility
            0 -> (target as TemplateBaseLayout).visibility = value
            // Value for each listener of the set
            else -> (target as LinkedHashSet<*>).forEach { listener ->
                (listener as ValueListener).onValue(value)
            }
        }
    }
}
