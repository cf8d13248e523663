/*
 * Returns one of three fetched values, chosen by an integer kind, and hosts static helpers: lazily
 * created executor singletons, prefix null checks, a 31-based hash over mixed values, unwrapping
 * of nullable schema elements to a method key, MIME-based track typing, null-skipping map puts and
 * an index lookup. get() forwards to zza(). The helpers share no state beyond the executor
 * holders' instance fields.
 */
package app.provider

import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import androidx.viewbinding.ViewBinding as LayoutBinding
import app.executor.DefaultExecutor
import app.executor.IoExecutor
import app.executor.MainExecutorHolder
import app.executor.MainThreadExecutor
import app.media.TrackType
import app.reflect.MethodKey
import app.runtime.ValueAdapter
import app.runtime.r0_2
import app.schema.KeyedElement
import app.schema.TypeElement
import app.schema.internal.NullableElement
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.yd_2
import java.util.HashMap

open class TypedValueProvider(@JvmField val kind: Int) : ValueAdapter {
    /**
     * Only kinds 2 and 3 have their own branches, so 4 and every other kind take the else branch.
     * Kind 2 narrows its value with toInt(), and nothing is cached between calls.
     */
    override fun zza(): Any? {
        // The registry is read first so that it is initialized before the flag is fetched.
        when (kind) {
            2 -> {
                r0_2.a
                return kc_2.i.get().q().toInt()
            }
            3 -> {
                r0_2.a
                return kc_2.i.get().f0()
            }
            else -> {
                r0_2.a
                return yd_2.i.get().e()
            }
        }
    }

    /** The value of this provider's kind (zza), as providers hand it out. */
    fun get(): Any? = zza()

    companion object {
        @JvmField
        var cachedBinding: LayoutBinding? = null

        @JvmField
        val KIND_TWO = TypedValueProvider(2)

        @JvmField
        val KIND_THREE = TypedValueProvider(3)

        @JvmField
        val KIND_FOUR = TypedValueProvider(4)

        // Only the first count slots are checked, so later nulls pass. The message names the first
        // null found, and a count above the array size ends in an index exception.
        @JvmStatic
        fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException("at index " + index)
                }
            }
        }

        @JvmStatic
        fun getDefaultExecutor(): DefaultExecutor {
            // The fast path skips the lock once an instance exists. The re-check under the class
            // lock keeps a caller that waited from replacing an instance created meanwhile.
            if (DefaultExecutor.instance != null) {
                return DefaultExecutor.instance
            }
            synchronized(DefaultExecutor::class.java) {
                if (DefaultExecutor.instance == null) {
                    DefaultExecutor.instance = DefaultExecutor()
                }
            }
            return DefaultExecutor.instance
        }

        @JvmStatic
        fun hashValues(vararg values: Any?): Int {
            // Seeds 17 and folds each value in as result*31 + hash. No values give 17,
            // hashValues(null) gives 527, and hashValues(true) gives 17*31+1231 = 1758.
            var result = 17
            for (obj in values) {
                // Long and Double fold their high 32 bits into the low ones. Floats and doubles
                // use raw bits, so NaNs with different bit patterns hash differently.
                result = result * 31 + if (obj == null) 0 else when (obj) {
                    is Char -> obj.code
                    is Int, is Short, is Byte -> (obj as Number).toInt()
                    is Boolean -> if (obj) 1231 else 1237
                    is Float -> java.lang.Float.floatToRawIntBits(obj)
                    is Long -> (obj xor (obj ushr 32)).toInt()
                    is Double -> {
                        val bits = java.lang.Double.doubleToRawLongBits(obj)
                        (bits xor (bits ushr 32)).toInt()
                    }
                    else -> obj.hashCode()
                }
            }
            return result
        }

        @JvmStatic
        fun findMethodKey(element: TypeElement): MethodKey? {
            // Nullable wrappers are unwrapped recursively, so a keyed element under two of them
            // still yields its key. Any other element gives null.
            if (element is KeyedElement) {
                return element.methodKey
            }
            if (element is NullableElement) {
                return findMethodKey(element.wrapped)
            }
            return null
        }

        @JvmStatic
        fun trackTypeOf(format: MediaFormat): TrackType? {
            // A format without a "mime" string throws at !!. The prefixes are matched
            // case-sensitively: "audio/mp4a-latm" gives AUDIO, "video/avc" gives VIDEO, and
            // "text/vtt" gives null.
            if (format.getString("mime")!!.startsWith("audio/", false)) {
                return TrackType.AUDIO
            }
            return if (format.getString("mime")!!.startsWith("video/", false)) TrackType.VIDEO else null
        }

        @JvmStatic
        fun getIoExecutor(): IoExecutor {
            // Uses the same check, lock and re-check pattern as getDefaultExecutor, locked on
            // IoExecutor's class.
            if (IoExecutor.instance != null) {
                return IoExecutor.instance
            }
            synchronized(IoExecutor::class.java) {
                if (IoExecutor.instance == null) {
                    IoExecutor.instance = IoExecutor()
                }
            }
            return IoExecutor.instance
        }

        @JvmStatic
        fun getMainThreadExecutor(): MainThreadExecutor {
            if (MainExecutorHolder.instance != null) {
                return MainExecutorHolder.instance
            }
            synchronized(MainExecutorHolder::class.java) {
                if (MainExecutorHolder.instance == null) {
                    // The executor is given a Handler on the main Looper.
                    MainExecutorHolder.instance = MainThreadExecutor(Handler(Looper.getMainLooper()))
                }
            }
            return MainExecutorHolder.instance
        }

        @JvmStatic
        fun putIfNotNull(map: HashMap<String?, Any?>, key: String?, value: Any?) {
            // A null value leaves any existing entry for the key untouched, while null keys are
            // still accepted.
            if (value == null) {
                return
            }
            map.put(key, value)
        }

        /** Returns the value whose zero-based index is [index], or 1 when there is none. */
        @JvmStatic
        fun valueForIndex(index: Int): Int {
            // Indices 0..5 map to index+1, so 2 gives 3. Negatives and anything above 5 fall
            // through to 1, the same result as index 0.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (position in 0..5) {
                val value = values[position]
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }
    }
}
