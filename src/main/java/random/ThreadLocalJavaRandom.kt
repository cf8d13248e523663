/*
 * Gives each calling thread its own java.util.Random, created on first use in that thread.
 */
package random

internal class ThreadLocalJavaRandom : JavaRandomBase() {

    // One java.util.Random per thread
    private val random = object : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }

    override fun getJavaRandom(): java.util.Random = random.get()
}
