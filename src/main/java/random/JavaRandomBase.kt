/*
 * Implements Random2's primitives by calling the java.util.Random that a subclass returns from
 * getJavaRandom on each draw.
 */
package random

internal abstract class JavaRandomBase : Random2() {

    abstract fun getJavaRandom(): java.util.Random

    // Top bitCount bits of a random Int; 0 when bitCount is 0
    override fun nextBits(bitCount: Int): Int {
        // -bitCount shr 31 is all ones for positive counts and zero for 0, because an Int shift of
        // 32 keeps every bit.
        return (getJavaRandom().nextInt().toUInt() shr (32 - bitCount)).toInt() and (-bitCount shr 31)
    }

    override fun nextInt3(): Int {
        return getJavaRandom().nextInt()
    }

    override fun nextInt2(bound: Int): Int {
        return getJavaRandom().nextInt(bound)
    }

    override fun nextLong3(): Long {
        return getJavaRandom().nextLong()
    }
}
