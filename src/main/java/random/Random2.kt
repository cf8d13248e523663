/*
 * Provides random draws with a bounded Long method built on abstract bit, Int and Long primitives.
 * The companion Default picks one backing implementation when the class is initialized, based on
 * the SDK version. It then forwards every call to that implementation, including nextLong2.
 */
package random

import app.util2.CodecHelper
import fallback.FallbackRandom
import java.io.Serializable
import platform.AndroidVersion

sealed class Random2 {
    internal abstract fun nextBits(bitCount: Int): Int
    internal abstract fun nextInt3(): Int

    internal abstract fun nextInt2(bound: Int): Int
    internal abstract fun nextLong3(): Long
    /**
     * Returns a value in [origin, bound) and throws IllegalArgumentException unless bound >
     * origin. It uses one of three paths: a power-of-two range, another positive range by
     * rejection, or a range that overflowed Long.
     */
    internal open fun nextLong2(origin: Long, bound: Long): Long {
        require(bound > origin) { CodecHelper.rangeErrorMessage(origin, bound) }
        val n = bound - origin
        // n is non-positive only when bound - origin overflows, for example origin Long.MIN_VALUE
        // and bound 1.
        var r = if (n > 0) {
            when {
                (n and -n) == n -> { // power of two
                    // A power of two has one set bit, so at most one of the two halves is
                    // non-zero.
                    val lowerBits = n.toInt()
                    val higherBits = (n ushr 32).toInt()
                    when {
                        lowerBits != 0 -> {
                            // n fits in the low 32 bits
                            val bits = nextBits(31 - lowerBits.countLeadingZeroBits())
                            bits.toLong() and 0xFFFFFFFFL
                        }

                        higherBits != 1 -> {
                            // higherBits is never 0 here. For n = 2^33 it is 2, so nextBits(1)
                            // picks the upper bit, and nextInt3 adds 32 random low bits, giving
                            // 0..2^33-1.
                            val bits0 = nextBits(31 - higherBits.countLeadingZeroBits())
                            val bits = bits0.toLong() shl 32
                            return bits + (nextInt3().toLong() and 0xFFFFFFFFL) + origin
                        }

                        else -> {
                            // n is 2^32
                            val bits = nextInt3()
                            // Masking reads the Int as unsigned, giving 0..2^32-1.
                            bits.toLong() and 0xFFFFFFFFL
                        }
                    }
                }

                else -> {
                    // Nearly optimal bounded algorithm by rejection
                    var u: Long
                    var r: Long
                    do {
                        // ushr 1 makes u non-negative, in [0, 2^63).
                        u = nextLong3() ushr 1
                        r = u % n
                    } while (u - r + (n - 1) < 0)
                    r
                }
            }
        } else {
            // The range does not fit in a Long: draw until a value falls inside it
            var r: Long
            do {
                r = nextLong3()
            } while (origin > r || r >= bound)
            return r
        }

        r += origin
        return r
    }

    companion object Default : Random2(), Serializable {
        // An unknown SDK version or 34 and above selects FallbackRandom
        private val implementation: JavaRandomBase = if (AndroidVersion.SdkVersion.value.let { it == null || it >= 34 }) {
            FallbackRandom()
        } else ThreadLocalJavaRandom()

        override fun nextBits(bitCount: Int): Int {
            return implementation.nextBits(bitCount)
        }

        override fun nextInt3(): Int {
            return implementation.nextInt3()
        }

        override fun nextInt2(bound: Int): Int {
            return implementation.nextInt2(bound)
        }

        override fun nextLong3(): Long {
            return implementation.nextLong3()
        }

        /**
         * Delegates so that the chosen implementation's own nextLong2, and its primitives, do the
         * work.
         */
        override fun nextLong2(origin: Long, bound: Long): Long {
            return implementation.nextLong2(origin, bound)
        }
    }
}
