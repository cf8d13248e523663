/*
 * Supplies values through a ValueAdapter whose zza result depends on the kind given to the
 * constructor, and offers four shared instances of it. Alongside sit static helpers for JSON
 * objects, UTF-8 strings, main-thread checks, camera selection, coroutine start-up and progression
 * bounds. The JSON helpers take the object as their first argument and pass the call on to the
 * matching extension function. Each instance keeps only its kind, so the shared instances carry no
 * other state.
 */
package app.json

import android.os.Looper
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.tc_2
import com.google.android.gms.internal.measurement.uc_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.runtime.ValueAdapter
import app.runtime.r0_2
import dispatch.ThreadContextOps
import exception.MissingFieldException
import hj.UndispatchedCompletion
import logging.Logger
import app.provider.putIfNotNull
import io.fotoapparat.hardware.CameraDevice
import io.fotoapparat.parameter.LensPosition
import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Поставщик значений флагов (вид задаётся [kind]) и набор вспомогательных функций для JsonObject.
 */
class JsonHelper(private val kind: Int) : ValueAdapter {

    /**
     * Kinds 3, 4 and 5 each read kc_2.i.get() but call a different method on it, and kind 4
     * narrows its result to Int. Every other kind, 6 included, falls through to the cast and the
     * delegated zza call.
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
        /**
         * Kind 3 selects the p0() branch of zza.
         */
        @JvmField
        val MEASUREMENT_FLAG_SUPPLIER = JsonHelper(3)

        /**
         * Kind 4 selects the branch that converts f() to Int.
         */
        @JvmField
        val MEASUREMENT_INT_SUPPLIER = JsonHelper(4)

        /**
         * Kind 5 selects the l0() branch.
         */
        @JvmField
        val MEASUREMENT_OPTION_SUPPLIER = JsonHelper(5)

        /**
         * Kind 6 has no branch of its own and reaches zza's else case.
         */
        @JvmField
        val DELEGATE_SUPPLIER = JsonHelper(6)

        /**
         * A null receiver gives null, not an empty array.
         */
        @JvmStatic
        fun String?.toUtf8Bytes(): ByteArray? = this?.toByteArray(Charsets.UTF_8)

        /**
         * Counts encoded bytes, not characters: "é" has length 1 but gives 2, and null gives 0.
         */
        @JvmStatic
        fun String?.utf8Length(): Int =
            if (this == null) 0 else toByteArray(Charsets.UTF_8).size

        @JvmStatic
        fun checkMainThread() {
            // A thread without a Looper has myLooper() null, so it fails this check too.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("Must be called from the main thread.")
            }
        }

        // The JSON helpers are the top-level extensions of JsonExtensions.kt; these take the
        // object first, for the callers that call them on JsonHelper.
        @JvmStatic
        fun addStringIfNotEmpty(obj: JsonObject, key: String, value: String?) = obj.addStringIfNotEmpty(key, value)

        @JvmStatic
        fun addCollectionIfNotEmpty(obj: JsonObject, key: String, value: Collection<*>?) = obj.addCollectionIfNotEmpty(key, value)

        @JvmStatic
        fun addAnyProperty(obj: JsonObject, key: String, value: Any?) = obj.addAnyProperty(key, value)

        @JvmStatic
        fun toJsonObject(map: Map<*, *>): JsonObject = map.toJsonObject()

        /**
         * The LinkedHashMap return type keeps entries in the order they were put in.
         */
        @JvmStatic
        fun toStringMap(obj: JsonObject): LinkedHashMap<String, String> = obj.toStringMap()

        @JvmStatic
        fun toIntMap(obj: JsonObject): LinkedHashMap<String, Int> = obj.toIntMap()

        @JvmStatic
        fun toLongMap(obj: JsonObject): LinkedHashMap<String, Long> = obj.toLongMap()

        @JvmStatic
        fun toJsonArrayMap(obj: JsonObject): LinkedHashMap<String, JsonArray> = obj.toJsonArrayMap()

        @JvmStatic
        fun toJsonElementMap(obj: JsonObject): LinkedHashMap<String, JsonElement> = obj.toJsonElementMap()

        @JvmStatic
        fun getStringOrNull(obj: JsonObject, key: String): String? = obj.getStringOrNull(key)

        @JvmStatic
        fun getString(obj: JsonObject, key: String): String = obj.getString(key)

        @JvmStatic
        fun getStringOrDefault(obj: JsonObject, key: String, default: String): String = obj.getStringOrDefault(key, default)

        @JvmStatic
        fun expectedValueMessage(obj: JsonObject, expectedFormat: String, key: String): String = obj.expectedValueMessage(expectedFormat, key)

        @JvmStatic
        fun getIntOrNull(obj: JsonObject, key: String): Int? = obj.getIntOrNull(key)

        @JvmStatic
        fun getIntOrDefault(obj: JsonObject, key: String, default: Int): Int = obj.getIntOrDefault(key, default)

        @JvmStatic
        fun getLongOrNull(obj: JsonObject, key: String): Long? = obj.getLongOrNull(key)

        @JvmStatic
        fun getLongOrDefault(obj: JsonObject, key: String, default: Long): Long = obj.getLongOrDefault(key, default)

        @JvmStatic
        fun getBooleanOrNull(obj: JsonObject, key: String): Boolean? = obj.getBooleanOrNull(key)

        @JvmStatic
        fun getBooleanOrDefault(obj: JsonObject, key: String, default: Boolean): Boolean = obj.getBooleanOrDefault(key, default)

        @JvmStatic
        fun getFloatOrNull(obj: JsonObject, key: String): Float? = obj.getFloatOrNull(key)

        @JvmStatic
        fun getJsonObjectOrNull(obj: JsonObject, key: String): JsonObject? = obj.getJsonObjectOrNull(key)

        @JvmStatic
        fun getJsonObjectOrDefault(obj: JsonObject, key: String, default: JsonObject): JsonObject = obj.getJsonObjectOrDefault(key, default)

        @JvmStatic
        fun getJsonArrayOrNull(obj: JsonObject, key: String): JsonArray? = obj.getJsonArrayOrNull(key)

        @JvmStatic
        fun getJsonArrayOrDefault(obj: JsonObject, key: String, default: JsonArray): JsonArray = obj.getJsonArrayOrDefault(key, default)

        @JvmStatic
        fun getObjectListOrEmpty(obj: JsonObject, key: String): List<JsonObject> = obj.getObjectListOrEmpty(key)

        @JvmStatic
        fun getObjectList(obj: JsonObject, key: String): ArrayList<JsonObject>? = obj.getObjectList(key)

        @JvmStatic
        fun getLongListOrEmpty(obj: JsonObject, key: String): List<Long> = obj.getLongListOrEmpty(key)

        @JvmStatic
        fun getLongList(obj: JsonObject, key: String): ArrayList<Long>? = obj.getLongList(key)

        @JvmStatic
        fun getElementListOrEmpty(obj: JsonObject, key: String): List<JsonElement> = obj.getElementListOrEmpty(key)

        @JvmStatic
        fun getElementList(obj: JsonObject, key: String): ArrayList<JsonElement>? = obj.getElementList(key)

        @JvmStatic
        fun getStringListOrEmpty(obj: JsonObject, key: String): List<String> = obj.getStringListOrEmpty(key)

        @JvmStatic
        fun flagsToString(flags: Int): String {
            // Bits are tested in the order 4, 1, 2, which sets the name order. For example, flags
            // 5 gives "IMAGE_CAPTURE|PREVIEW". Other bits such as 8 are ignored, and flags with
            // none of these bits give an empty string.
            val names = mutableListOf<String>()
            if ((flags and 4) != 0) names += "IMAGE_CAPTURE"
            if ((flags and 1) != 0) names += "PREVIEW"
            if ((flags and 2) != 0) names += "VIDEO_CAPTURE"
            return names.joinToString("|")
        }

        /**
         * Выбирает первую камеру, чьё положение объектива совпадает с выбранным [lensPositionSelector].
         */
        @JvmStatic
        fun selectCamera(
            availableCameras: ArrayList<CameraDevice>,
            lensPositionSelector: (Iterable<LensPosition>) -> LensPosition?
        ): CameraDevice? {
            // The selector sees each position once, because the list becomes a set. An empty
            // camera list passes it an empty set.
            val lensPositions = availableCameras.map { it.characteristics.lensPosition }
            val desiredPosition = lensPositionSelector(lensPositions.toSet())
            // find returns the first matching camera in list order. It returns null when no
            // camera's position equals the selector's result.
            return availableCameras.find { it.characteristics.lensPosition == desiredPosition }
        }

        @JvmStatic
        fun <T> createActiveInstance(): CompletableDeferred<T> {
            // The deferred starts incomplete, and callers must complete it themselves.
            return CompletableDeferred<T>()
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
            // The state returned here must be handed back to restoreThreadContext with the same
            // context.
            val oldState = ThreadContextOps.updateThreadContext(context, countOrElement)
            try {
                // Runs block on the calling thread until it first suspends. The result is either
                // its value or the suspension marker from kotlin.coroutines.intrinsics.
                return block.startCoroutineUninterceptedOrReturn(value, UndispatchedCompletion(continuation, context))
            } finally {
                // Runs in finally, so the thread context is put back whether block returns,
                // suspends or throws.
                ThreadContextOps.restoreThreadContext(context, oldState)
            }
        }

        /**
         * Последний элемент прогрессии от [indexFrom] до [indexTo] с шагом [indexStep].
         */
        @JvmStatic
        fun progressionLastElement(indexFrom: Int, indexTo: Int, indexStep: Int): Int {
            // With a positive step, the formula steps back from indexTo to the nearest value
            // reachable from indexFrom. For example, 0 to 10 by 3 gives 10 - ((1 - 0) mod 3) = 9.
            // From 1 to 10 by 3 it gives 10. When indexFrom >= indexTo, indexTo is returned
            // unchanged.
            if (indexStep > 0) {
                // mod is floored, so each term lies in [0, step) even for negative bounds, and
                // their difference cannot overflow. For example, (-1).mod(3) is 2.
                return if (indexFrom >= indexTo) indexTo
                else indexTo - (indexTo.mod(indexStep) - indexFrom.mod(indexStep)).mod(indexStep)
            } else if (indexStep < 0) {
                // The descending case mirrors the ascending one with the step made positive. For
                // example, 10 down to 0 by -3 gives 0 + ((1 - 0) mod 3) = 1.
                val step = -indexStep
                return if (indexFrom <= indexTo) indexTo
                else indexTo + (indexFrom.mod(step) - indexTo.mod(step)).mod(step)
            } else {
                // A zero step has no last element, so it is rejected.
                throw IllegalArgumentException("Step is zero.")
            }
        }
    }
}
