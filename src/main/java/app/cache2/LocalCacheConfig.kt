/*
 * Holds mutable local cache settings, and the init block gives each one a fixed default. copy
 * makes a separate instance whose fields take the given arguments, or this instance's current
 * values where an argument is left out. Equality covers maxSize, clearOrder and enableAutoResend
 * but not the comparator, and the hash uses only a subset of those fields.
 */
package app.cache2

import app.callbacks.LogHelper
import java.util.Comparator

public class LocalCacheConfig {
    @get:JvmName(name = "getMaxSize")
    public var maxSize: Long

    @get:JvmName(name = "getClearOrder")
    public var clearOrder: ClearOrder

    @get:JvmName(name = "getCustomClearOrderComparator")
    public var customClearOrderComparator: Comparator<CachedBaseChannelInfo>?

    @get:JvmName(name = "isAutoResendEnabled")
    public var enableAutoResend: Boolean
    init {
        maxSize = 256
        clearOrder = ClearOrder.MESSAGE_COLLECTION_ACCESSED_AT
        customClearOrderComparator = null
        enableAutoResend = true
    }

    /**
     * Starts from a default instance and overwrites every field, so only the comparator reference
     * is shared with this one. For example, copy(maxSize = 512) keeps the current clearOrder and
     * enableAutoResend.
     */
    public fun copy(
        maxSize: Long = this.maxSize,
        clearOrder: ClearOrder = this.clearOrder,
        customClearOrderComparator: Comparator<CachedBaseChannelInfo>? = this.customClearOrderComparator,
        enableAutoResend: Boolean = this.enableAutoResend
    ): LocalCacheConfig {
        return LocalCacheConfig().also {
            it.maxSize = maxSize
            it.clearOrder = clearOrder
            it.customClearOrderComparator = customClearOrderComparator
            it.enableAutoResend = enableAutoResend
        }
    }

    public override fun toString(): String {
        // The sqlCipherConfig entry is fixed text, not a field of this class.
        return LogHelper.appendBooleanAndChar(
            StringBuilder("LocalCacheConfig(sqlCipherConfig=null, maxSize=").append(maxSize)
                .append(", clearOrder=").append(clearOrder)
                .append(", customClearOrderComparator=").append(customClearOrderComparator)
                .append(", enableAutoResend="), enableAutoResend, ')')
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The comparator is left out, so two configs that differ only in it are equal. The
        // javaClass check also makes a subclass instance unequal.
        return javaClass == other?.javaClass && maxSize == (other as LocalCacheConfig).maxSize && clearOrder == other.clearOrder && enableAutoResend == other.enableAutoResend
    }

    public override fun hashCode(): Int {
        // Uses only maxSize and clearOrder, both of which equals compares, so equal configs always
        // get equal hashes.
        return 31 * maxSize.hashCode() + clearOrder.hashCode()
    }
}
