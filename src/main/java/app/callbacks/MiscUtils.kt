package app.callbacks

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.Surface

import androidx.datastore.preferences.protobuf.l1_2

import app.event.RangeSelector
import app.util.SelectorFactory
import app.util.ValueRange

import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.qe_2
import com.google.android.gms.internal.measurement.re_2
import com.google.android.gms.internal.measurement.za_2

import d0.q0_2

import java.io.Closeable
import java.util.Locale

class MiscUtils(val kind: Int) : e7.h0_2, e8.c_2, i7.b_2 {

    /**
     * Kinds 1 to 3 read from kc_2, and every other kind, including 4 and 16, takes the last
     * branch.
     */
    override fun zza(): Any? = when (kind) {
        1 -> {
            e7.r0_2.a
            kc_2.i.get().j0().toInt()
        }

        2 -> {
            e7.r0_2.a
            kc_2.i.get().j()
        }

        3 -> {
            e7.r0_2.a
            kc_2.i.get().N()
        }

        else -> {
            e7.r0_2.a
            (qe_2.i.a.a as re_2).zza()
        }
    }

    override fun c(container: i7.j_2): Any? {
        u6.e_2.i
        return null
    }

    /**
     * Reads input values one at a time and packs every four into three output chars. Codes 32..63
     * are kept as is, and 64..94 are lowered by 64, so every stored value stays within 0..63. Any
     * other code ends the call with an exception.
     */
    override fun b(d: e8.d_2) {
        val src = d.a
        val out = d.c
        val tmp = StringBuilder()

        while (true) {
            if (!d.b()) {
                break
            }
            var c = d.a()
            if (c in 32..63) {
                tmp.append(c.toChar())
            } else {
                if (c < 64 || c > 94) {
                    n6.b_2.d(c.toChar())
                    throw NullPointerException()
                }
                c -= 64
                tmp.append(c.toChar())
            }
            d.d++
            if (tmp.length < 4) {
                continue
            }
            // A full group of four values becomes three chars, and those four are dropped from tmp
            // before the next group starts.
            out.append(encodeBase64Chunk(tmp))
            tmp.delete(0, 4)
            // Stops the loop once n6.b_2.j does not return 4 for the current position.
            if (n6.b_2.j(src, d.d, 4) != 4) {
                d.e = 0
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
            // Only the terminator is pending, so no input value is waiting.
            if (numBytes == 1) {
                d.c(out.length)
                var available = d.f.b - out.length
                val left = src.length - d.g - d.d
                if (left > available) {
                    d.c(out.length + 1)
                    available = d.f.b - out.length
                }
                // Returns without writing anything when the remaining input fits in at most two
                // free slots.
                if (left <= available && available <= 2) {
                    return
                }
            }
            if (numBytes > 4) {
                throw IllegalStateException("Count must not exceed 4")
            }
            // Pending values, not counting the terminator.
            val restChars = numBytes - 1
            val buffer = encodeBase64Chunk(tmp)
            var needsMapping = !(d.b() || restChars > 2)
            if (restChars <= 2) {
                d.c(out.length + restChars)
                // The chunk is written here only if at least three slots are still free after
                // reserving room for the pending values.
                if (d.f.b - out.length >= 3) {
                    d.c(out.length + buffer.length)
                    needsMapping = false
                }
            }
            if (needsMapping) {
                // Leftover characters are handed back to be encoded in another mode.
                d.f = null
                d.d -= restChars
            } else {
                out.append(buffer)
            }
        } finally {
            // Runs on every exit, including the early returns and thrown exceptions.
            d.e = 0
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
        fun createSelector(start: Float, selector: (Any?) -> Any?): RangeSelector =
            SelectorFactory.create(selector, ValueRange(start * 0.0 + 0.0001, start))

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?, error: Throwable?) {
            if (closeable != null) {
                if (error == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeExc: Throwable) {
                        l1_2.f(error, closeExc)
                    }
                }
            }
        }

        /**
         * Packs up to four 6-bit values into up to three characters.
         */
        @JvmStatic
        fun encodeBase64Chunk(builder: StringBuilder): String {
            // Worked example: values 1, 2, 3, 4 give 270532, which becomes the chars 4, 32 and
            // 196. Each value must be below 64, or it spills into its neighbour's bits.
            val size = builder.length
            check(size != 0) { "StringBuilder must not be empty" }
            // Index is 1-based, and positions past the end read as 0.
            fun getOrFill(index: Int): Int {
                return if (size >= index) builder[index - 1].code else 0
            }

            val encoded = (getOrFill(1) shl 18) + (getOrFill(2) shl 12) + (getOrFill(3) shl 6) + getOrFill(4)
            val first = ((encoded shr 16) and 0xFF).toChar()
            val second = ((encoded shr 8) and 0xFF).toChar()
            val third = (encoded and 0xFF).toChar()
            val tmp = StringBuilder(3)
            tmp.append(first)
            // Output length is 1, 2, 3, 3 for sizes 1, 2, 3, 4.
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
            // Expects degrees in 0..359. Example: source 90 and dest 270 give 180 when facing
            // opposite, and 0 otherwise.
            val result: Int = if (isOppositeFacing) {
                (sourceRotationDegrees - destRotationDegrees + 360) % 360
            } else {
                (sourceRotationDegrees + destRotationDegrees) % 360
            }
            if (q0_2.g(2, q0_2.h("CameraOrientationUtil"))) {
                q0_2.a(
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
            // A null uri returns false.
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        @JvmStatic
        fun <T> createUnsafeLazy(initializer: () -> T): Lazy<T> {
            // No synchronization, so use it only from one thread.
            return lazy(LazyThreadSafetyMode.NONE, initializer)
        }

        @JvmStatic
        fun <T> createLazy(initializer: () -> T): Lazy<T> {
            return lazy(initializer)
        }

        @JvmStatic
        fun interleaveStrings(a: String, b: String): String {
            // a must be as long as b or one char longer. Example: "ace" and "bd" give "abcde".
            val offset = a.length - b.length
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
        fun throwMissingFields(seen0: Int, expected: Int, descriptor: qj.e_2): Nothing {
            val missingFields = ArrayList<String>()
            // Bits set in expected but not in seen0. Example: seen0 0b101 and expected 0b111 leave
            // bit 1, so field index 1 is reported.
            var missing = (seen0.inv()) and expected
            for (index in 0 until 32) {
                if ((missing and 1) != 0) {
                    missingFields.add(descriptor.g(index))
                }
                missing = missing ushr 1
            }
            val serialName = descriptor.a()
            val message =
                if (missingFields.size == 1) "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
                else "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            throw oj.b_2(missingFields, message, null)
        }

        @JvmStatic
        fun throwSubclassNotFound(
            className: String?, baseClass: yi.c_2
        ): Nothing {
            val scopeDescription = "in the polymorphic scope of '${baseClass.b()}'"
            // A null className means the discriminator itself was absent.
            val message =
                if (className == null) za_2.c('.', "Class discriminator was missing and no default serializers were registered ", scopeDescription)
                else "Serializer for subclass '$className' is not found $scopeDescription.\nCheck if class with serial name '$className' exists and serializer is registered in a corresponding SerializersModule.\nTo be registered automatically, class '$className' has to be '@Serializable', and the base class '${baseClass.b()}' has to be sealed and '@Serializable'."
            throw oj.k_2(message)
        }

        @JvmStatic
        fun <T> runInTransaction(db: SQLiteDatabase, body: () -> T): T =
            try {
                db.beginTransaction()
                val result = body()
                // Skipped if body throws, so endTransaction rolls back the work.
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
