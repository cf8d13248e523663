/*
 * Adapts platform values for the runtime and gathers shared helpers. Each ValueSource instance
 * uses its kind to pick which value flagValue reads, and the four companion instances cover kinds
 * 1 to 4. The companion also turns an android.hardware.Camera's parameters into a Capabilities
 * object. It uses the converters to map raw lists into sets, and mapNotNullToSet drops entries a
 * converter cannot handle. The other helpers stand alone: argument checks, array formatting and
 * clearing, a binary search over an IntKeyMap, and KClass-to-Class lookup.
 */
package app.device

import android.hardware.Camera
import app.runtime.Registry
import app.runtime.ValueAdapter
import app.time.Clock
import capability.Capabilities
import com.google.android.gms.internal.measurement.kc_2
import converter.ModeConverter
import converter.OptionConverter
import converter.SettingConverter
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import parameter.IntBounds
import parameter.Resolution
import parameter.SupportedParameters
import storage.IntKeyMap

class ValueSource(val kind: Int) : ValueAdapter, Clock {
    /**
     * Wall-clock milliseconds since the epoch, so successive readings can go backwards if the
     * device clock is changed.
     */
    override fun now() = System.currentTimeMillis()

    // Each branch reads the registry first so its static state is initialized.
    override val flagValue: Any?
        get() = when (kind) {
            1 -> {
                Registry.flags
                kc_2.i.get().b0().toInt()
            }
            2 -> {
                Registry.flags
                kc_2.i.get().e()
            }
            3 -> {
                Registry.flags
                kc_2.i.get().zzc()
            }
            else -> {
                Registry.flags
                kc_2.i.get().zza()
            }
        }

    /**
     * One shared instance per branch of flagValue.
     */
    companion object {
        @JvmField
        val intSource = ValueSource(1)

        @JvmField
        val listSource = ValueSource(2)

        @JvmField
        val longSource = ValueSource(3)

        @JvmField
        val defaultSource = ValueSource(4)

        /**
         * Formats length elements starting at offset as "[a, b]": offset 1 and length 2 over [x,
         * y, z] gives "[y, z]", and length 0 gives "[]". An element that is the same reference as
         * thisCollection prints a placeholder, so a collection holding itself is not rendered
         * again inside itself. The caller must keep offset + length within the array.
         */
        @JvmStatic
        fun boundedToString(array: Array<out Any?>, offset: Int, length: Int, thisCollection: fi.e_2): String {
            // Capacity guess of three chars per element plus the two brackets; the builder grows
            // if elements print longer.
            val sb = StringBuilder(length * 3 + 2)
            sb.append('[')
            for (index in 0 until length) {
                if (index > 0)
                    sb.append(", ")
                val element = array[offset + index]
                if (element === thisCollection)
                    sb.append("(this Collection)")
                else
                    sb.append(element)
            }
            return sb.append(']').toString()
        }

        @JvmStatic
        fun checkArgument(condition: Boolean, message: String) {
            if (!condition)
                throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun fillWithNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            for (index in fromIndex until toIndex)
                array[index] = null
        }

        /**
         * Same check as requireNonNullWithMessage, with a fixed message.
         */
        @JvmStatic
        fun checkNotNull(o: Any?) {
            requireNonNullWithMessage(o, "Argument must not be null")
        }

        @JvmStatic
        fun requireNonNullWithMessage(o: Any?, message: String) {
            if (o == null)
                throw NullPointerException(message)
        }

        /**
         * Elements the converter maps to null are dropped and duplicates collapse, and toSet keeps
         * first-seen order.
         */
        @JvmStatic
        fun mapNotNullToSet(list: List<*>, l: (Any?) -> Any?) =
            list.mapNotNullTo(ArrayList(), l).toSet()

        /**
         * Reads camera.parameters once, then turns each supported list into a set. Each range
         * arrives as an int array whose first two entries become the lower and upper bound of an
         * IntBounds.
         */
        @JvmStatic
        fun readCameraParameters(camera: Camera): Capabilities {
            val parameters = SupportedParameters(camera.parameters)
            val feature = parameters.feature
            val set = mapNotNullToSet(parameters.modes, ModeConverter.instance)
            val set1 = mapNotNullToSet(parameters.settings, SettingConverter.instance)
            val firstLimit = parameters.firstLimit
            val flag = parameters.flag
            val secondLimit = parameters.secondLimit
            val firstRange = parameters.firstRange
            val secondRange = parameters.secondRange
            val set2 = mapNotNullToSet(parameters.options, OptionConverter.instance)
            val set3 = parameters.supportedValues.toSet()
            val list = ArrayList<IntBounds>()
            for (range in parameters.ranges)
                list.add(IntBounds(range[0], range[1]))
            val set4 = list.toSet()
            val set5 = parameters.primarySizes.getSizeSet()
            val set6 = parameters.secondarySizes.getSizeSet()
            // The arguments follow the constructor's order, not the read order: the flag comes
            // before both limits, and the range bounds come before the option set.
            return Capabilities(
                feature,
                set,
                set1,
                flag,
                firstLimit,
                secondLimit,
                firstRange,
                secondRange,
                set4,
                set2,
                set5,
                set6,
                set3
            )
        }

        /**
         * Each size becomes a Resolution of its width and height, in list order.
         */
        @JvmStatic
        fun List<Camera.Size>.getSizeSet() =
            map { size ->
                Resolution(size.width, size.height)
            }.toSet()

        // Binary search of the keys for position + 1 over the first values.size entries;
        // returns the found index or the insertion point.
        @JvmStatic
        fun binarySearchIndex(map: IntKeyMap, position: Int): Int {
            // Keys must be ascending over the searched range and hold at least values.size
            // entries. Example: keys [2, 5, 9] with position 4 seek 5 and return 1. Position 5
            // seeks 6, narrows to low 2 and high 1, and returns 2.
            val keys = map.keys
            val target = position + 1
            val length = map.values.size
            var high = length - 1
            var low = 0
            var mid: Int
            while (true) {
                if (low > high) {
                    mid = -low - 1
                    break
                }
                // The unsigned shift halves the sum without going negative even if low + high
                // overflows.
                mid = (low + high).ushr(1)
                val key = keys[mid]
                when {
                    key < target -> low = mid + 1
                    key <= target -> break
                    else -> high = mid - 1
                }
            }
            // A miss leaves mid as -low - 1, and inv() turns that back into low, the insertion
            // point.
            return if (mid >= 0) mid else mid.inv()
        }

        /**
         * Works only for KClass instances that implement ClassBasedDeclarationContainer; any other
         * implementation makes the cast throw ClassCastException.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        val <T : Any> KClass<T>.javaClass: Class<T>
            get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

        /**
         * Maps a primitive class to its boxed wrapper, so Int::class gives java.lang.Integer
         * instead of int; a non-primitive class is returned unchanged.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        val <T : Any> KClass<T>.javaObjectType: Class<T>
            get() = (this as ClassBasedDeclarationContainer).jClass.let { clazz ->
                when (clazz.isPrimitive) {
                    false -> clazz
                    else -> when (clazz.name) {
                        "double" -> java.lang.Double::class.java
                        "int" -> java.lang.Integer::class.java
                        "byte" -> java.lang.Byte::class.java
                        "char" -> java.lang.Character::class.java
                        "long" -> java.lang.Long::class.java
                        "void" -> java.lang.Void::class.java
                        "boolean" -> java.lang.Boolean::class.java
                        "float" -> java.lang.Float::class.java
                        "short" -> java.lang.Short::class.java
                        else -> clazz
                    }
                }
            } as Class<T>

    }
}
