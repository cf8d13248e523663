package app.json

import android.os.Looper
import androidx.appcompat.widget.o_2
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.tc_2
import com.google.android.gms.internal.measurement.uc_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.chat.util.q_2
import app.runtime.h0_2
import app.runtime.r0_2
import errors.MissingFieldException
import fi.r_2
import hj.s_2
import fold.z_2
import logging.Logger
import util.putIfNotNull
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Поставщик значений флагов (вид задаётся [kind]) и набор вспомогательных функций для JsonObject.
 */
class JsonHelper(private val kind: Int) : h0_2 {

    /**
     * Any kind other than 3, 4 or 5, including 6, takes the else branch.
     */
    override fun zza(): Any? {
        // Обращение к r0_2.a инициализирует этот класс; само значение не используется.
        return when (kind) {
            3 -> {
                r0_2.a
                kc_2.i.get().p0()
            }
            4 -> {
                r0_2.a
                // The result is converted to Int before it is returned.
                kc_2.i.get().f().toInt()
            }
            5 -> {
                r0_2.a
                kc_2.i.get().l0()
            }
            else -> {
                r0_2.a
                (tc_2.i.a.a as uc_2).zza()
            }
        }
    }

    companion object {
        @JvmField
        val MEASUREMENT_FLAG_SUPPLIER = JsonHelper(3)

        @JvmField
        val MEASUREMENT_INT_SUPPLIER = JsonHelper(4)

        @JvmField
        val MEASUREMENT_OPTION_SUPPLIER = JsonHelper(5)

        @JvmField
        val DELEGATE_SUPPLIER = JsonHelper(6)

        @JvmStatic
        fun String?.toUtf8Bytes(): ByteArray? = this?.toByteArray(Charsets.UTF_8)

        @JvmStatic
        fun String?.utf8Length(): Int =
            if (this == null) 0 else toByteArray(Charsets.UTF_8).size

        @JvmStatic
        fun checkMainThread() {
            // A thread without a looper gets null from myLooper, which never equals the main
            // looper, so it throws too.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("Must be called from the main thread.")
            }
        }

        @JvmStatic
        fun JsonObject.addStringIfNotEmpty(key: String, value: String?) {
            // Null and "" are skipped, but whitespace-only text is still added.
            if (value != null && value.isNotEmpty()) {
                addAnyProperty(key, value)
            }
        }

        @JvmStatic
        fun JsonObject.addCollectionIfNotEmpty(key: String, value: Collection<*>?) {
            if (value != null && value.isNotEmpty()) {
                addAnyProperty(key, value)
            }
        }

        /**
         * Добавляет значение в JsonObject с учётом его типа: примитивы, коллекции, карты и JsonElement.
         * Значения других типов и null пропускаются.
         */
        @JvmStatic
        fun JsonObject.addAnyProperty(key: String, value: Any?) {
            // Nested maps and collections are converted recursively. Values of any other type are
            // dropped silently.
            when (value) {
                is Number -> addProperty(key, value)
                is String -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                is Char -> addProperty(key, value)
                is Collection<*> -> add(key, o_2.o(value))
                is JsonElement -> add(key, value)
                is Map<*, *> -> add(key, value.toJsonObject())
            }
        }

        /**
         * Строит JsonObject из записей карты; ключи приводятся к строке.
         */
        @JvmStatic
        fun Map<*, *>.toJsonObject(): JsonObject {
            val obj = JsonObject()
            for (entry in this) {
                // Keys go through toString, so a null key becomes "null". When two keys give the
                // same string, the later entry overwrites the earlier one.
                obj.addAnyProperty(entry.key.toString(), entry.value)
            }
            return obj
        }

        @JvmStatic
        fun JsonObject.toStringMap(): LinkedHashMap<String, String> = LinkedHashMap<String, String>().also {
            for (entry in entrySet()) {
                // Entries whose conversion yields null are left out. LinkedHashMap keeps the
                // object's key order.
                it.putIfNotNull(entry.key, entry.value.toStringOrNull())
            }
        }

        @JvmStatic
        fun JsonObject.toIntMap(): LinkedHashMap<String, Int> = LinkedHashMap<String, Int>().also {
            for (entry in entrySet()) {
                it.putIfNotNull(entry.key, entry.value.toIntOrNull())
            }
        }

        @JvmStatic
        fun JsonObject.toLongMap(): LinkedHashMap<String, Long> = LinkedHashMap<String, Long>().also {
            for (entry in entrySet()) {
                it.putIfNotNull(entry.key, entry.value.toLongOrNull())
            }
        }

        @JvmStatic
        fun JsonObject.toJsonArrayMap(): LinkedHashMap<String, JsonArray> = LinkedHashMap<String, JsonArray>().also {
            for (entry in entrySet()) {
                it.putIfNotNull(entry.key, entry.value.toJsonArrayOrNull())
            }
        }

        @JvmStatic
        fun JsonObject.toJsonElementMap(): LinkedHashMap<String, JsonElement> = LinkedHashMap<String, JsonElement>().also {
            for (entry in entrySet()) {
                // Every entry is kept, including JSON null elements.
                it[entry.key] = entry.value
            }
        }

        @JvmStatic
        fun JsonObject.getStringOrNull(key: String): String? = get(key)?.toStringOrNull()

        /**
         * Бросает [MissingFieldException], если строкового значения по ключу нет.
         */
        @JvmStatic
        fun JsonObject.getString(key: String): String =
            getStringOrNull(key) ?: throw MissingFieldException(expectedValueMessage("String", key))

        @JvmStatic
        fun JsonObject.getStringOrDefault(key: String, default: String): String = getStringOrNull(key) ?: default

        /**
         * The message embeds the whole object through toString.
         */
        @JvmStatic
        fun JsonObject.expectedValueMessage(expectedFormat: String, key: String): String =
            "Expected $expectedFormat value with key=$key in $this."

        @JvmStatic
        fun JsonObject.getIntOrNull(key: String): Int? = get(key)?.toIntOrNull()

        @JvmStatic
        fun JsonObject.getIntOrDefault(key: String, default: Int): Int = getIntOrNull(key) ?: default

        @JvmStatic
        fun JsonObject.getLongOrNull(key: String): Long? = get(key)?.toLongOrNull()

        @JvmStatic
        fun JsonObject.getLongOrDefault(key: String, default: Long): Long = getLongOrNull(key) ?: default

        /**
         * Возвращает null, если ключа нет или значение не читается как boolean (в этом случае пишется в лог).
         */
        @JvmStatic
        fun JsonObject.getBooleanOrNull(key: String): Boolean? {
            val element = get(key) ?: return null
            val type = Boolean::class
            return try {
                // Gson reads a string or number primitive as boolean text instead of throwing. Any
                // text other than "true" in any case yields false, so the catch mostly sees
                // non-primitive elements.
                element.asBoolean
            } catch (e: Exception) {
                Logger.log("Expected [$type] value in $element.")
                null
            }
        }

        @JvmStatic
        fun JsonObject.getBooleanOrDefault(key: String, default: Boolean): Boolean = getBooleanOrNull(key) ?: default

        /**
         * Возвращает null, если ключа нет или значение не читается как float (в этом случае пишется в лог).
         */
        @JvmStatic
        fun JsonObject.getFloatOrNull(key: String): Float? {
            val element = get(key) ?: return null
            val type = Float::class
            return try {
                // A non-numeric string throws NumberFormatException here and yields null.
                element.asFloat
            } catch (e: Exception) {
                Logger.log("Expected [$type] value in $element.")
                null
            }
        }

        @JvmStatic
        fun flagsToString(flags: Int): String {
            // Names always come in the fixed order below, whatever the bit values. Unknown bits
            // are ignored. Example: 5 gives "IMAGE_CAPTURE|PREVIEW" and 0 gives "".
            val names = mutableListOf<String>()
            if ((flags and 4) != 0) names += "IMAGE_CAPTURE"
            if ((flags and 1) != 0) names += "PREVIEW"
            if ((flags and 2) != 0) names += "VIDEO_CAPTURE"
            return names.joinToString("|")
        }

        @JvmStatic
        fun JsonObject.getJsonObjectOrNull(key: String): JsonObject? = get(key)?.toJsonObjectOrNull()

        @JvmStatic
        fun JsonObject.getJsonObjectOrDefault(key: String, default: JsonObject): JsonObject =
            getJsonObjectOrNull(key) ?: default

        @JvmStatic
        fun JsonObject.getJsonArrayOrNull(key: String): JsonArray? = get(key)?.toJsonArrayOrNull()

        @JvmStatic
        fun JsonObject.getJsonArrayOrDefault(key: String, default: JsonArray): JsonArray =
            getJsonArrayOrNull(key) ?: default

        @JvmStatic
        fun JsonObject.getObjectListOrEmpty(key: String): List<JsonObject> = getObjectList(key) ?: emptyList()

        /**
         * Элементы массива по ключу, являющиеся объектами; прочие элементы пропускаются.
         */
        @JvmStatic
        fun JsonObject.getObjectList(key: String): ArrayList<JsonObject>? {
            // Returns null when the key is missing or not an array. An array with no object
            // elements gives an empty list, and the OrEmpty variant merges both cases.
            val array = getJsonArrayOrNull(key) ?: return null
            val list = ArrayList<JsonObject>()
            for (element in array) {
                val obj = element.toJsonObjectOrNull()
                if (obj != null) {
                    list.add(obj)
                }
            }
            return list
        }

        @JvmStatic
        fun JsonObject.getLongListOrEmpty(key: String): List<Long> = getLongList(key) ?: emptyList()

        /**
         * Элементы массива по ключу, читаемые как long; прочие элементы пропускаются.
         */
        @JvmStatic
        fun JsonObject.getLongList(key: String): ArrayList<Long>? {
            // Same rule as getObjectList: null for a missing key or a non-array, and unconvertible
            // elements are skipped.
            val array = getJsonArrayOrNull(key) ?: return null
            val list = ArrayList<Long>()
            for (element in array) {
                val value = element.toLongOrNull()
                if (value != null) {
                    list.add(value)
                }
            }
            return list
        }

        @JvmStatic
        fun JsonObject.getElementListOrEmpty(key: String): List<JsonElement> = getElementList(key) ?: emptyList()

        @JvmStatic
        fun JsonObject.getElementList(key: String): ArrayList<JsonElement>? {
            val array = getJsonArrayOrNull(key) ?: return null
            val list = ArrayList<JsonElement>()
            o_2.p(array, list)
            return list
        }

        /**
         * Выбирает первую камеру, чьё положение объектива совпадает с выбранным [lensPositionSelector].
         */
        @JvmStatic
        fun selectCamera(
            availableCameras: ArrayList<ch.b_2>,
            lensPositionSelector: (Iterable<vg.b_2>) -> vg.b_2?
        ): ch.b_2? {
            val lensPositions = availableCameras.map { it.k.b }
            val desiredPosition = lensPositionSelector(r_2.g0(lensPositions))
            // Returns null when no camera has the chosen position. When several share it, the
            // first in list order wins.
            return availableCameras.find { it.k.b == desiredPosition }
        }

        @JvmStatic
        fun <T> createActiveInstance(): q_2<T> {
            val instance = q_2<T>(true)
            instance.G(null)
            return instance
        }

        /**
         * Запускает [block] без диспетчеризации в контексте [context], восстанавливая состояние потока после вызова.
         */
        @JvmStatic
        fun <V, T> invokeInContext(
            context: CoroutineContext,
            value: V,
            countOrElement: Any?,
            block: suspend (V) -> T,
            continuation: Continuation<T>
        ): Any? {
            // The state taken here is restored in finally. This happens when block completes, when
            // it throws, and when it returns COROUTINE_SUSPENDED after suspending.
            val oldState = z_2.c(context, countOrElement)
            try {
                return block.startCoroutineUninterceptedOrReturn(value, s_2(continuation, context))
            } finally {
                z_2.a(context, oldState)
            }
        }

        /**
         * Последний элемент прогрессии от [indexFrom] до [indexTo] с шагом [indexStep].
         */
        @JvmStatic
        fun progressionLastElement(indexFrom: Int, indexTo: Int, indexStep: Int): Int {
            if (indexStep > 0) {
                // When the range is empty or has one element, the end bound is returned unchanged.
                return if (indexFrom >= indexTo) indexTo
                else indexTo - (indexTo.mod(indexStep) - indexFrom.mod(indexStep)).mod(indexStep)
            } else if (indexStep < 0) {
                val step = -indexStep
                return if (indexFrom <= indexTo) indexTo
                else indexTo + (indexFrom.mod(step) - indexTo.mod(step)).mod(step)
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
        }
    }
}
