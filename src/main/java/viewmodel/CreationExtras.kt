package viewmodel

import java.util.LinkedHashMap

/**
 * A generic key-value set of mutable data that is used by [ViewModelProvider.Factory] to
 * create [ViewModel].
 */
@Suppress("NewApi")
abstract class CreationExtras internal constructor() {

    val extras: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    /**
     * Equality and hash depend only on the map contents, so instances with the same entries are
     * equal whatever their subclass.
     */
    final override fun equals(other: Any?): Boolean {
        return other is CreationExtras && extras == other.extras
    }

    final override fun hashCode(): Int {
        return extras.hashCode()
    }

    final override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }

    /**
     * Empty [CreationExtras] implementation.
     */
    object Empty : CreationExtras()
}
