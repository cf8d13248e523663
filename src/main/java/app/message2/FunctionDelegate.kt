/*
 * Wraps a SwitchLambda so it can serve as a TypedValueProvider, and hands the function back
 * through functionDelegate.
 */
package app.message2

import app.cache.SwitchLambda
import app.provider.TypedValueProvider
import kotlin.jvm.internal.FunctionAdapter

// Adapts a SwitchLambda function to TypedValueProvider; equality follows the wrapped function.
class FunctionDelegate(val delegate: SwitchLambda) : TypedValueProvider, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Any provider that is also a FunctionAdapter matches when its exposed function equals
        // delegate, whatever its concrete class.
        if (other is TypedValueProvider && other is FunctionAdapter) {
            return delegate == other.functionDelegate
        }
        return false
    }

    override val functionDelegate: Function<*>
        get() = delegate

    override fun hashCode(): Int = delegate.hashCode()
}
