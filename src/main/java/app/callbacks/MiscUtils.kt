/*
 * Collects unrelated helpers behind one class. Instances, chosen by kind, act as a value adapter,
 * a task continuation that yields null and a Data Matrix Edifact encoder. The companion holds
 * shared instances and static utilities for clamping, closing, lazy values, camera rotation, URIs,
 * string interleaving, serialization errors, SQLite transactions and capitalization. The encoder
 * reads characters from context.pos, appends to context.codewords and sets newEncoding when it
 * stops.
 */
package app.callbacks

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.Surface

import androidx.camera.core.Logger

import app.packageinfo.AppUtils
import app.runtime.ValueAdapter
import app.runtime.r0_2

import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.qe_2
import com.google.android.gms.internal.measurement.re_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import datamatrix.CodewordEncoder
import datamatrix.EncoderContext

import java.io.Closeable
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor

class MiscUtils(val kind: Int) : ValueAdapter, CodewordEncoder, Continuation<Any?, Any?> {

    /**
     * Kinds 1, 2 and 3 each read a different value; every other kind, including 4 and 16, takes
     * the last branch.
     */
    override fun zza(): Any? = when (kind) {
        1 -> {
            r0_2.a
            kc_2.i.get().j0().toInt()
        }

        2 -> {
            r0_2.a
            kc_2.i.get().j()
        }

        3 -> {
            r0_2.a
            kc_2.i.get().N()
        }

        else -> {
            r0_2.a
            (qe_2.i.a.a as re_2).zza()
        }
    }

    override fun then(container: Task<Any?>): Any? {
        // Ignores the task and always completes with null.
        return null
    }

    override fun encode(context: EncoderContext) {
        val src = context.message
        val out = context.codewords
        val tmp = StringBuilder()

        while (true) {
            if (!context.hasMoreCharacters()) {
                break
            }
            var c = context.currentChar().code
            // Characters 32 to 63 are stored as they are and 64 to 94 are shifted down by 64, so
            // each value fits in 6 bits; any other character ends in an exception.
            if (c in 32..63) {
                tmp.append(c.toChar())
            } else {
                if (c < 64 || c > 94) {
                    AppUtils.throwIllegalChar(c.toChar())
                    throw NullPointerException()
                }
                c -= 64
                tmp.append(c.toChar())
            }
            context.pos++
            if (tmp.length < 4) {
                continue
            }
            out.append(encodeBase64Chunk(tmp))
            tmp.delete(0, 4)
            // Stops the loop once the look-ahead no longer picks Edifact (4) at the current position.
            if (AppUtils.findBreakPosition(src, context.pos, 4) != 4) {
                context.newEncoding = 0
                break
            }
        }
        // Terminator for the last, possibly partial, block.
        tmp.append('\u001F')
        try {
            val numBytes = tmp.length
            if (numBytes == 0) {
                return
            }
            // When only the terminator is left and the remaining input fits into at most two free
            // codewords, the method returns without writing anything more.
            if (numBytes == 1) {
                context.updateSymbolInfo(out.length)
                var available = context.symbolInfo.dataCapacity - out.length
                val left = src.length - context.skipAtEnd - context.pos
                if (left > available) {
                    // Asks for a symbol with room for one more codeword when the remaining input
                    // does not fit the current one.
                    context.updateSymbolInfo(out.length + 1)
                    available = context.symbolInfo.dataCapacity - out.length
                }
                if (left <= available && available <= 2) {
                    return
                }
            }
            if (numBytes > 4) {
                throw IllegalStateException("Count must not exceed 4")
            }
            // restChars counts the data characters before the terminator, from 0 to 3.
            val restChars = numBytes - 1
            val buffer = encodeBase64Chunk(tmp)
            // Mapping back is needed only at the end of input with at most two characters left. It
            // is cancelled when the symbol still has three or more free codewords for the packed
            // block.
            var needsMapping = !(context.hasMoreCharacters() || restChars > 2)
            if (restChars <= 2) {
                context.updateSymbolInfo(out.length + restChars)
                if (context.symbolInfo.dataCapacity - out.length >= 3) {
                    context.updateSymbolInfo(out.length + buffer.length)
                    needsMapping = false
                }
            }
            if (needsMapping) {
                // Leftover characters are handed back to be encoded in another mode.
                context.symbolInfo = null
                context.pos -= restChars
            } else {
                out.append(buffer)
            }
        } finally {
            // Runs on every exit, including the early returns, so newEncoding is always set to 0
            // after this block.
            context.newEncoding = 0
        }
    }

    companion object {
        @JvmField
        val KIND_1 = MiscUtils(1)

        @JvmField
        val KIND_2 = MiscUtils(2)

        @JvmField
        val KIND_3 = MiscUtils(3)

        @JvmField
        val KIND_4 = MiscUtils(4)

        @JvmField
        val KIND_16 = MiscUtils(16)

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            // Returns min when value is below it and max when value is above it, so clampInt(15,
            // 0, 10) is 10.
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?, error: Throwable?) {
            // A null closeable is ignored. Without a pending error, a failure in close propagates.
            // With a pending error, the failure is added to that error as suppressed, so it does
            // not replace it.
            if (closeable != null) {
                if (error == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeExc: Throwable) {
                        error.addSuppressed(closeExc)
                    }
                }
            }
        }

        /**
         * Packs up to four 6-bit values into up to three characters.
         */
        @JvmStatic
        fun encodeBase64Chunk(builder: StringBuilder): String {
            val size = builder.length
            check(size != 0) { "StringBuilder must not be empty" }
            fun getOrFill(index: Int): Int {
                return if (size >= index) builder[index - 1].code else 0
            }

            // Missing positions count as 0. For example, values 1, 2, 3 and 32 give 1·2^18 +
            // 2·2^12 + 3·2^6 + 32 = 270560, whose bytes are 4, 32 and 224. With one value only the
            // first byte is returned, and with two values the first two.
            val encoded = (getOrFill(1) shl 18) + (getOrFill(2) shl 12) + (getOrFill(3) shl 6) + getOrFill(4)
            val first = ((encoded shr 16) and 0xFF).toChar()
            val second = ((encoded shr 8) and 0xFF).toChar()
            val third = (encoded and 0xFF).toChar()
            val tmp = StringBuilder(3)
            tmp.append(first)
            if (size >= 2) {
                tmp.append(second)
            }
            if (size >= 3) {
                tmp.append(third)
            }
            return tmp.toString()
        }

        @JvmStatic
        fun getRelativeImageRotation(
            destRotationDegrees: Int,
            sourceRotationDegrees: Int,
            isOppositeFacing: Boolean
        ): Int {
            // For opposite facing, dest is subtracted from source: source 90 and dest 270 give (90
            // - 270 + 360) % 360 = 180. Otherwise they are added, so 90 and 270 give 0. The + 360
            // keeps the result non-negative for inputs from 0 to 359.
            val result: Int = if (isOppositeFacing) {
                (sourceRotationDegrees - destRotationDegrees + 360) % 360
            } else {
                (sourceRotationDegrees + destRotationDegrees) % 360
            }
            // The message is written at debug level, but only when verbose logging is on for that
            // tag.
            if (Logger.isVerboseEnabled("CameraOrientationUtil")) {
                Logger.d(
                    "CameraOrientationUtil",
                    "getRelativeImageRotation: destRotationDegrees=" +
                        destRotationDegrees +
                        ", sourceRotationDegrees=" +
                        sourceRotationDegrees +
                        ", isOppositeFacing=" +
                        isOppositeFacing +
                        ", result=" +
                        result
                )
            }
            return result
        }

        @JvmStatic
        fun isMediaUri(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        @JvmStatic
        fun <T> createUnsafeLazy(initializer: () -> T): Lazy<T> {
            // Kotlin's NONE mode takes no lock, so the value must only be read from one thread.
            return lazy(LazyThreadSafetyMode.NONE, initializer)
        }

        @JvmStatic
        fun <T> createLazy(initializer: () -> T): Lazy<T> {
            // The default lazy mode synchronizes, so the initializer runs at most once across
            // threads.
            return lazy(initializer)
        }

        @JvmStatic
        fun interleaveStrings(a: String, b: String): String {
            val offset = a.length - b.length
            // a must be as long as b or one character longer. The result alternates a and b,
            // starting with a, so "ace" and "bd" give "abcde".
            if (offset < 0 || offset > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val sb = StringBuilder(a.length + b.length)
            for (i in a.indices) {
                sb.append(a[i])
                if (b.length > i) {
                    sb.append(b[i])
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun surfaceRotationToDegrees(surfaceRotation: Int): Int {
            return when (surfaceRotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> throw IllegalArgumentException(
                    "Unsupported surface rotation: $surfaceRotation"
                )
            }
        }

        @JvmStatic
        fun throwMissingFields(seen0: Int, expected: Int, descriptor: SerialDescriptor): Nothing {
            val missingFields = ArrayList<String>()
            // A bit set in expected but clear in seen0 marks a missing element index. For example,
            // seen0 0b101 and expected 0b111 leave 0b010, which reports element 1. All 32 bits are
            // checked from index 0 upward.
            var missing = (seen0.inv()) and expected
            for (index in 0 until 32) {
                if ((missing and 1) != 0) {
                    missingFields.add(descriptor.getElementName(index))
                }
                missing = missing ushr 1
            }
            val serialName = descriptor.serialName
            val message =
                if (missingFields.size == 1) "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
                else "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            // The exception builds this same message from the serial name.
            throw MissingFieldException(missingFields, serialName)
        }

        @JvmStatic
        fun throwSubclassNotFound(
            className: String?, baseClass: KClass<*>
        ): Nothing {
            val scopeDescription = "in the polymorphic scope of '${baseClass.simpleName}'"
            // A null className means no discriminator was present; otherwise the message names the
            // class and what must be registered for it.
            val message =
                if (className == null) "Class discriminator was missing and no default serializers were registered " + scopeDescription + '.'
                else "Serializer for subclass '$className' is not found $scopeDescription.\nCheck if class with serial name '$className' exists and serializer is registered in a corresponding SerializersModule.\nTo be registered automatically, class '$className' has to be '@Serializable', and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'."
            throw SerializationException(message)
        }

        @JvmStatic
        fun <T> runInTransaction(db: SQLiteDatabase, body: () -> T): T =
            try {
                // setTransactionSuccessful is reached only when body returns. A thrown exception
                // leaves the transaction unmarked, and endTransaction then rolls it back.
                db.beginTransaction()
                val result = body()
                db.setTransactionSuccessful()
                result
            } finally {
                db.endTransaction()
            }

        @JvmStatic
        fun capitalizeFirst(str: String): String =
            str.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }
}
