/*
 * Two roles share one class. As a value adapter, zza reads one of four registry values chosen by
 * kind. As a Glide encoder, it writes a ByteBuffer to a file. Four shared instances cover kinds 1
 * to 4. The companion also holds standalone helpers: a QR matrix run penalty, polymorphic
 * serializer lookups that throw on a miss, a direct float buffer allocator, null-or-empty checks,
 * a singleton set, a runner that locks a map, and an ordinal-to-entry lookup.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package codec.buffers

import android.util.Log
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import app.errors.throwSubclassNotFound
import kotlinx.serialization.encoding.Encoder as ValueWriter
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import com.google.zxing.qrcode.encoder.ByteMatrix
import app.runtime.r0_2
import app.runtime.ValueAdapter
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.te_2
import com.google.android.gms.internal.measurement.ue_2
import com.google.android.gms.internal.measurement.we_2
import com.google.android.gms.internal.measurement.xe_2
import java.io.File
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

open class ByteBufferCodec(
    @JvmField val kind: Int
) : ValueAdapter, Encoder<Any> {

    // Reads the value selected by kind; the registry read forces its initialization.
    override fun zza(): Any? = when (kind) {
        1 -> {
            r0_2.a
            (te_2.i.a.a as ue_2).zza()
        }
        2 -> {
            r0_2.a
            kc_2.i.get().A()
        }
        3 -> {
            r0_2.a
            kc_2.i.get().b().toInt()
        }
        else -> {
            // Any kind other than 1, 2 or 3 lands here, not just 4.
            r0_2.a
            (we_2.i.a.a as xe_2).a()
        }
    }

    /**
     * Returns true only when toFile finishes. An IOException is logged at debug level (3) if that
     * tag is loggable, and false is returned. Other exceptions propagate, and data that is not a
     * ByteBuffer fails the cast.
     */
    override fun encode(data: Any, file: File, options: Options): Boolean {
        val buffer = data as ByteBuffer
        var result = false
        try {
            ByteBufferUtil.toFile(buffer, file)
            result = true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
        }
        return result
    }

    companion object {
        @JvmField
        val ONE = ByteBufferCodec(1)
        @JvmField
        val TWO = ByteBufferCodec(2)
        @JvmField
        val THREE = ByteBufferCodec(3)
        @JvmField
        val FOUR = ByteBufferCodec(4)

        // Each run of five or more equal cells scores 3 plus its length beyond five.
        @JvmStatic
        fun countRunPenalty(matrix: ByteMatrix, horizontal: Boolean): Int {
            var outer: Int
            val inner: Int
            val field = matrix.width
            val field2 = matrix.height
            // Horizontal mode walks rows, with height as the outer loop and width as the inner
            // one. Vertical mode swaps them to walk columns.
            if (horizontal) {
                outer = field2
                inner = field
            } else {
                inner = field2
                outer = field
            }
            var score = 0
            for (i in 0 until outer) {
                // Run state resets for each row or column, so a run never continues across lines.
                var previousBit: Byte = -1
                var runLength = 0
                for (j in 0 until inner) {
                    val bit = if (horizontal) matrix.array[i][j] else matrix.array[j][i]
                    if (bit == previousBit) {
                        runLength++
                    } else {
                        // A run is scored only when a different cell ends it. A run of 7 scores (7
                        // - 5) + 3 = 5, a run of 5 scores 3, and a run of 4 scores nothing.
                        if (runLength >= 5) {
                            score += (runLength - 5) + 3
                        }
                        previousBit = bit
                        runLength = 1
                    }
                }
                // Closes the run that reaches the line's edge, which no differing cell would
                // otherwise end.
                if (runLength >= 5) {
                    score += (runLength - 5) + 3
                }
            }
            return score
        }

        /**
         * Returns the serializer registered for className or throws, naming className and the base class.
         */
        @JvmStatic
        fun AbstractPolymorphicSerializer<Any>.requireSerializer(
            reader: CompositeDecoder,
            className: String?
        ): DeserializationStrategy<Any> =
            this.findPolymorphicSerializerOrNull(reader, className) ?: throwSubclassNotFound(
                className,
                this.baseClass
            )

        /**
         * Looks up the serializer by the object's runtime type. On a miss, the error names the
         * simple class name, falling back to the class's toString when there is no simple name, as
         * with anonymous classes.
         */
        @JvmStatic
        fun AbstractPolymorphicSerializer<Any>.requireSubtypeSerializer(
            writer: ValueWriter,
            `object`: Any
        ): SerializationStrategy<Any> =
            this.findPolymorphicSerializerOrNull(writer, `object`) ?: throwSubclassNotFound(
                `object`::class.simpleName
                    ?: `object`::class.toString(), this.baseClass
            )

        @JvmStatic
        fun allocateFloatBuffer(capacity: Int): FloatBuffer {
            // Float values are 4 bytes each, so capacity floats need capacity * 4 bytes. The
            // buffer is direct and in native byte order.
            val buffer = ByteBuffer.allocateDirect(capacity * 4).order(
                ByteOrder.nativeOrder()
            )
            (buffer as Buffer).limit(buffer.capacity())
            // The float view spans the whole byte buffer, so it holds exactly capacity floats.
            return buffer.asFloatBuffer()
        }

        @JvmStatic
        fun isNullOrEmpty(charSequence: CharSequence?): Boolean =
            charSequence.isNullOrEmpty()

        /**
         * True for any non-null sequence of length one or more, including whitespace only.
         */
        @JvmStatic
        fun isNotNullOrEmpty(charSequence: CharSequence?): Boolean =
            !isNullOrEmpty(charSequence)

        @JvmStatic
        fun singletonSet(`object`: Any?): Set<Any?> {
            // The set is immutable, holds exactly one element, and accepts null.
            return java.util.Collections.singleton(`object`)
        }

        @JvmStatic
        fun runSynchronized(map: java.util.concurrent.ConcurrentHashMap<Any, Any>, block: Function1<java.util.concurrent.ConcurrentHashMap<Any, Any>, Any?>): Any? {
            // Takes the map's own monitor, not the map's internal locks. Only other code that
            // synchronizes on the same map object is held off.
            return synchronized(map) {
                block.invoke(map)
            }
        }

        // Returns the 1-based entry whose ordinal equals i, or 1 if none does.
        @JvmStatic
        fun findEntry(i: Int): Int {
            // Each entry's ordinal is entry - 1, so i of 0, 1 and 2 returns 1, 2 and 3. Any other
            // i, such as 5 or -1, falls through to 1, the same as i = 0.
            val entries = intArrayOf(1, 2, 3)
            for (index in 0 until 3) {
                val entry = entries[index]
                val ordinal = entry - 1
                if (entry == 0) {
                    throw NullPointerException()
                }
                if (ordinal == i) {
                    return entry
                }
            }
            return 1
        }
    }

}
