/*
 * Gathers unrelated static helpers and a small value adapter. The companion records notification
 * statistics from a loose map and picks the cheapest of six character modes: findBreakPosition
 * races running costs and asks findMinCost for the minimum. It also formats colors and dates,
 * flattens a Gson object into strings, and builds multipart upload bodies whose header and body
 * lists stay index-aligned. isInstantApp is synchronized and keeps its answer in two mutable
 * companion fields. Instances carry only a type code, which selects the value zza returns.
 */
package app.packageinfo

import android.content.Context
import android.util.Log
import app.upload.ProgressListener
import app.chat.ChatManager
import exception.ApiError
import logging.Logger
import app.provider.putIfNotNull
import app.stats2.StatType
import app.upload.MultipartRequestBody
import app.util.encodeFileName
import com.google.android.gms.internal.measurement.kc_2
import com.google.gson.JsonObject
import app.runtime.ValueAdapter
import app.runtime.r0_2
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each instance holds only the type code read by zza; the companion's four shared instances use
 * codes 2 through 5.
 */
class AppUtils(@JvmField val type: Int) : ValueAdapter {
    companion object {
        @JvmField
        val INT_VALUE_A: AppUtils = AppUtils(2)
        @JvmField
        val STRING_VALUE: AppUtils = AppUtils(3)
        @JvmField
        val COUNT_VALUE: AppUtils = AppUtils(4)
        @JvmField
        val DEFAULT_VALUE: AppUtils = AppUtils(5)

        /**
         * Application context whose answer is held in instantAppCache; it is compared by identity,
         * so any other context forces a recomputation.
         */
        @JvmField
        var cachedContext: Context? = null

        /**
         * Last computed instant-app answer; null means nothing is cached, and it is cleared before
         * each recomputation.
         */
        @JvmField
        var instantAppCache: Boolean? = null

        @JvmStatic
        fun trackNotificationStats(map: Map<String, Any?>): Boolean {
            // The manager is fetched before the stat type is checked, so it is obtained even when
            // nothing ends up tracked.
            val manager = ChatManager.getMainInstance(true)
            val statType = StatType.findByValue("noti:stats")
            var stat: NotificationStat? = null
            // Only a stat type reported as external can produce a stat; an unknown key gives null
            // here and the method returns false.
            if (statType?.isExternal() == true) {
                when (statType) {
                    StatType.FEATURE_LOCAL_CACHE,
                    StatType.FEATURE_LOCAL_CACHE_EVENT,
                    StatType.API_RESULT,
                    StatType.WS_CONNECT,
                    StatType.WS_DISCONNECT -> {
                        // Nothing to do here...
                    }
                    StatType.NOTIFICATION_STATS -> {
                        // Get the necessary fields from the data
                        val action = map["action"] as? String ?: return false
                        val templateKey = map["template_key"] as? String ?: return false
                        val channelUrl = map["channel_url"] as? String ?: return false
                        val tags = map["tags"] as? List<*> ?: return false
                        // Both ids must already be boxed Long values; an Int stored in the map
                        // fails the safe cast and the whole call returns false.
                        val messageId = map["message_id"] as? Long ?: return false
                        val source = map["source"] as? String ?: return false
                        val messageTs = map["message_ts"] as? Long ?: return false
                        // The deadline is optional: a missing or non-Long value becomes null
                        // instead of aborting.
                        val notificationEventDeadline = map["notification_event_deadline"]?.let {
                            if (it is Long) it else null
                        }

                        // Create the NotificationStat object
                        stat = NotificationStat(
                            action = action,
                            templateKey = templateKey,
                            channelUrl = channelUrl,
                            tags = tags,
                            messageId = messageId,
                            source = source,
                            messageTs = messageTs,
                            notificationEventDeadline = notificationEventDeadline
                        )
                    }
                }
            }

            // Now send the track request
            val trackResult = stat?.let {
                // The stat is appended to the stats collector, and the method reports true only on
                // this path.
                manager.getChannelManager().statsCollectorManager.append(it)
                true
            } ?: false
            return trackResult
        }

        // Function to find the minimum cost and set the modes array
        @JvmStatic
        fun findMinCost(cost: FloatArray, ceil: IntArray, modes: ByteArray): Int {
            // modes must hold at least six entries; each one ends at 1 when that mode's rounded
            // cost equals the minimum and 0 otherwise.
            Arrays.fill(modes, 0.toByte())

            // Starting at Int.MAX_VALUE lets the first rounded cost always become the minimum.
            // Example: costs {1.2, 2, 2.5, 0, 3, 1} round up to {2, 2, 3, 0, 3, 1}, the minimum
            // ends at 0, and modes ends as {0, 0, 0, 1, 0, 0}.
            var minCost = Int.MAX_VALUE

            for (i in 0 until 6) { // six modes
                val currentCeil = Math.ceil(cost[i].toDouble()).toInt()
                ceil[i] = currentCeil

                // Update the minimum cost
                if (minCost > currentCeil) {
                    // A strictly smaller cost clears earlier marks, so modes only ever flags
                    // entries tied at the current minimum.
                    Arrays.fill(modes, 0.toByte())
                    minCost = currentCeil
                }

                // Mark possible min costs in the modes array
                if (minCost == currentCeil) {
                    // Ties flag several entries, which is why callers sum modes to count how many
                    // modes share the minimum.
                    modes[i]++
                }
            }

            // Return the minimum cost
            return minCost
        }

        @JvmStatic
        fun formatColor(color: Int, showAlpha: Boolean): String {
            // The mask keeps all 32 bits when showAlpha is set (2 shl 31 wraps to 0, minus 1 gives
            // -1) and the low 24 bits otherwise (2 shl 23 minus 1 is 0xFFFFFF). Example:
            // 0x80FF0000 gives "#80FF0000" with alpha and "#FF0000" without.
            return ("#%0" + (if (showAlpha) "8X" else "6X")).format(
                color and (if (showAlpha) 2.shl(31) - 1 else 2.shl(23)-1)
            ).uppercase()
        }

        @JvmStatic
        fun throwIllegalChar(c: Char): Unit {
            var hex: String = Integer.toHexString(c.code)
            // Pads the hex code to four digits: 'é' has code 0xE9, so "e9" becomes "00e9" in the
            // message.
            hex = "0".repeat(4  - hex.length) + hex
            throw IllegalArgumentException("Illegal character: $c (0x$hex)")
        }

        @JvmStatic
        fun isDigit(c: kotlin.Char): kotlin.Boolean {
            // Accepts ASCII '0' to '9' only, unlike Char.isDigit, which also accepts other Unicode
            // digits.
            if (c.code >= '0'.code && c.code <= '9'.code) {
                return true
            }
            return false
        }

        @JvmStatic
        fun isLatin1Extended(c: kotlin.Char): kotlin.Boolean {
            // Codes 128 to 255; the cost race charges these characters extra in every mode except
            // mode 5.
            return c.code >= 128 && c.code <= 255
        }
        // Function to check if a character is alphanumeric or a special character
        @JvmStatic
        fun isAlnumOrSpecial(c: Char): Boolean {
            // Only ASCII digits, uppercase letters and the four listed characters pass; lowercase
            // letters fail.
            return (c.code in '0'.code..'9'.code) ||
                    (c.code in 'A'.code..'Z'.code) ||
                    (c == '\r' || c == '*' || c == '>' || c == ' ')
        }

        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            // Normalizing to the application context lets callers pass any context of the app and
            // still match the cached one.
            val applicationContext: Context = context.applicationContext

            // Reuse the cached answer for the same application context
            val cached = cachedContext
            if (cached != null) {
                val cachedResult = instantAppCache
                if (cachedResult != null && cached === applicationContext) {
                    return cachedResult
                }
            }

            // Cleared before recomputing, so an exception thrown below leaves no answer cached and
            // cachedContext unchanged.
            instantAppCache = null
            // From API 26 the package manager answers directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                instantAppCache = applicationContext.packageManager.isInstantApp
            } else {
                // Without the platform check, the instant apps runtime class is only present inside an instant app
                try {
                    context.classLoader.loadClass(
                        "com.google.android.instantapps.supervisor.InstantAppsRuntime"
                    )
                    instantAppCache = java.lang.Boolean.TRUE
                } catch (e: ClassNotFoundException) {
                    instantAppCache = java.lang.Boolean.FALSE
                }
            }
            cachedContext = applicationContext
            // The elvis only satisfies the nullable field type; both branches above set a value.
            return instantAppCache ?: false
        }

        // Looks ahead from the given position and returns the mode (0-5) that is cheapest to continue in
        @JvmStatic
        fun findBreakPosition(source: CharSequence, frontOfStringPosition: Int, currentMode: Int): Int {
            // At or past the end there is nothing to look at, so the current mode is kept.
            if (frontOfStringPosition >= source.length) {
                return currentMode
            }

            // running cost of each mode; staying in the current mode starts at no cost
            val cost: FloatArray
            if (currentMode == 0) {
                // From mode 0, switching costs one unit for modes 1 to 4 and 1.25 for mode 5; from
                // any other mode every switch costs one more, and the current mode itself starts
                // at 0.
                cost = floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
            } else {
                cost = floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f)
                cost[currentMode] = 0f
            }

            var count = 0
            // Each pass reads one character; the loop exits only by returning or by the break that
            // leads to returning 5.
            while (true) {
                val position = frontOfStringPosition + count
                if (position == source.length) {
                    // end of input reached: choose among the cheapest modes
                    val modes = ByteArray(6)
                    val ceil = IntArray(6)
                    val minCost = findMinCost(cost, ceil, modes)
                    var minCount = 0
                    for (i in 0 until 6) {
                        minCount += modes[i]
                    }
                    // At the end of input mode 0 wins any tie for the minimum; otherwise a single
                    // cheapest mode among 5, 4, 2 and 3 is returned in that order, and ties among
                    // other modes fall back to 1.
                    if (ceil[0] != minCost) {
                        if (minCount == 1 && modes[5] > 0) {
                            return 5
                        }
                        if (minCount == 1 && modes[4] > 0) {
                            return 4
                        }
                        if (minCount == 1 && modes[2] > 0) {
                            return 2
                        }
                        if (minCount == 1 && modes[3] > 0) {
                            return 3
                        }
                        return 1
                    }
                    return 0
                }

                val c: Char = source[position]
                count++

                if (isDigit(c)) {
                    // Digits cost half a unit in mode 0, so a pair of digits costs one.
                    cost[0] += 0.5f
                } else if (isLatin1Extended(c)) {
                    // Any other character first rounds the running cost up, closing an unpaired
                    // digit, then adds 2 for codes 128 to 255 or 1 otherwise.
                    cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 2.0f
                } else {
                    cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 1.0f
                }

                if (c == ' ' || c in '0'..'9' || c in 'A'..'Z') {
                    // Modes 1 and 2 charge two thirds for their basic set (space, digits and
                    // uppercase for mode 1, lowercase for mode 2), twice that for other characters
                    // and four times that for codes 128 to 255.
                    cost[1] += 0.6666667f
                } else if (isLatin1Extended(c)) {
                    cost[1] += 2.6666667f
                } else {
                    cost[1] += 1.3333334f
                }

                if (c == ' ' || c in '0'..'9' || c in 'a'..'z') {
                    cost[2] += 0.6666667f
                } else if (isLatin1Extended(c)) {
                    cost[2] += 2.6666667f
                } else {
                    cost[2] += 1.3333334f
                }

                if (isAlnumOrSpecial(c)) {
                    // Mode 3 is cheap only for characters that pass isAlnumOrSpecial; everything
                    // else costs several units.
                    cost[3] += 0.6666667f
                } else if (isLatin1Extended(c)) {
                    cost[3] += 4.3333335f
                } else {
                    cost[3] += 3.3333333f
                }

                // Mode 4 charges 0.75 for the range from space through '^' (codes 32 to 94).
                if (c in ' '..'^') {
                    cost[4] += 0.75f
                } else if (isLatin1Extended(c)) {
                    cost[4] += 4.25f
                } else {
                    cost[4] += 3.25f
                }

                // Mode 5 charges a flat unit per character.
                cost[5] += 1.0f

                // decide only after at least four characters have been seen
                if (count < 4) {
                    continue
                }

                // Example from mode 0 with "1234": costs start at {0, 1, 1, 1, 1, 1.25} and after
                // four digits are {2, 3.67, 3.67, 3.67, 4, 5.25}, rounded {2, 4, 4, 4, 4, 6}; mode
                // 0 is strictly cheapest, so 0 is returned.
                val ceil = IntArray(6)
                val modes = ByteArray(6)
                findMinCost(cost, ceil, modes)
                var minCount = 0
                for (i in 0 until 6) {
                    minCount += modes[i]
                }

                // Mode 0 is returned only when it is strictly cheaper than all five other modes.
                if (ceil[0] < ceil[5] && ceil[0] < ceil[1] && ceil[0] < ceil[2] && ceil[0] < ceil[3] && ceil[0] < ceil[4]) {
                    return 0
                }
                // Once mode 5 is cheaper than mode 0, the loop breaks and the method returns 5.
                if (ceil[5] < ceil[0]) {
                    break
                }
                // When none of modes 1 to 4 ties the minimum, mode 5 is chosen.
                if (modes[1] + modes[2] + modes[3] + modes[4] == 0) {
                    return 5
                }
                if (minCount == 1 && modes[4] > 0) {
                    return 4
                }
                if (minCount == 1 && modes[2] > 0) {
                    return 2
                }
                if (minCount == 1 && modes[3] > 0) {
                    return 3
                }
                // Mode 1 must beat modes 0, 5, 4 and 2 by more than one unit. A tie with mode 3 is
                // broken by scanning ahead: the first '\r', '*' or '>' picks 3, and the first
                // character failing isAlnumOrSpecial picks 1.
                if (ceil[1] + 1 < ceil[0] && ceil[1] + 1 < ceil[5] && ceil[1] + 1 < ceil[4] && ceil[1] + 1 < ceil[2]) {
                    if (ceil[1] < ceil[3]) {
                        return 1
                    }
                    if (ceil[1] == ceil[3]) {
                        var next: Int = frontOfStringPosition + count + 1
                        while (next < source.length) {
                            val nextChar: Char = source[next]
                            if (nextChar == '\r' || nextChar == '*' || nextChar == '>') {
                                return 3
                            }
                            if (!isAlnumOrSpecial(nextChar)) {
                                return 1
                            }
                            next++
                        }
                        // Reaching the end of the input during that scan keeps mode 1.
                        return 1
                    }
                }
            }
            return 5
        }

        @JvmStatic
        fun formatDate(date: Long, format: String?): String? {
            return try {
                // Locale.US fixes month and day names regardless of the device locale, and the
                // default time zone applies. A null or malformed pattern throws, so the method
                // yields null.
                val sdf = SimpleDateFormat(format, Locale.US)
                sdf.format(Date(date))
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun jsonToMap(json: JsonObject): LinkedHashMap<String, String> {
            // LinkedHashMap keeps the JSON key order. Numbers and booleans become their text (5
            // gives "5", true gives "true"), while objects, arrays and JSON null are stored as
            // their JSON text, such as {"a":1}.
            return json.entrySet().fold(LinkedHashMap()) { m: LinkedHashMap<String, String>, entry ->
                m.putIfNotNull(
                    entry.key,
                    if (entry.value.isJsonPrimitive && entry.value.asJsonPrimitive.isString)
                        entry.value.asString.let {
                            // String primitives are read through asString, which yields the raw
                            // text without JSON quotes or escape sequences, so it is stored as is.
                            it
                        }
                    else if (entry.value.isJsonPrimitive) entry.value.asString else entry.value.toString()
                )
                // The same map is returned at each step, so fold accumulates every entry into one
                // instance.
                m
            }
        }

        @JvmStatic
        fun buildMultipartBody(
            file: File,
            metadata: HashMap<String, String>,
            fileFieldName: String,
            thumbnailSizes: List<Pair<Int, Int>>?,
            extraFileNameSuffix: String?,
            callbackDispatcher: ProgressListener?
        ): MultipartRequestBody {
            // parts and bodies are filled in step, so the header at each index belongs to the body
            // at the same index.
            val parts = ArrayList<Headers>()
            val bodies = ArrayList<RequestBody>()

            // The content type comes from a URL connection to the file; its input stream is then
            // opened and closed.
            val mimeType = try {
                file.toURI().toURL().openConnection().let {
                    it.contentType.also { _ -> it.getInputStream().close() }
                }
            } catch (e: IOException) {
                // An I/O failure becomes an ApiError carrying this code and the cause.
                throw ApiError(800220, e)
            } catch (e: StringIndexOutOfBoundsException) {
                "application/octet-stream"
            }

            // Metadata values and thumbnail sizes are sent as text/plain.
            val plainType = "text/plain".toMediaTypeOrNull()
            val mainFileType = mimeType.toMediaTypeOrNull()

            // Add metadata fields
            for ((key, v) in metadata) {
                // Metadata parts come first, in the HashMap's iteration order, which is not fixed.
                parts.add(Headers.headersOf("Content-Disposition", "form-data; name=\"${key}\""))
                bodies.add(v.toRequestBody(plainType))
            }

            // Add main file
            Logger.debug("File: $file")
            Logger.debug("Mime: $mimeType")
            // The file name goes through encodeFileName before being placed in the header.
            parts.add(
                Headers.headersOf(
                    "Content-Disposition", "form-data; name=\"$fileFieldName\"; filename=\"${file.name.encodeFileName()}\"",
                    "Content-Transfer-Encoding", "binary"
                )
            )
            bodies.add(file.asRequestBody(mainFileType))

            // Add thumbnails
            thumbnailSizes?.forEachIndexed { index, (width, height) ->
                parts.add(Headers.headersOf("Content-Disposition", "form-data; name=\"thumbnail${index + 1}\""))
                // Each thumbnail becomes a part named thumbnail1, thumbnail2 and so on, holding
                // "width,height"; for example, (320, 240) gives "320,240".
                bodies.add((width.toString() + "," + height).toRequestBody(plainType))
            }

            // The suffix and progress listener are passed to MultipartRequestBody unchanged.
            return MultipartRequestBody(parts, bodies, extraFileNameSuffix, callbackDispatcher)
        }

        /**
         * Shortcut with no thumbnails, suffix or progress listener.
         */
        @JvmStatic
        fun buildSimpleMultipart(file: File, metadata: HashMap<String, String>, fileFieldName: String) =
            buildMultipartBody(file, metadata, fileFieldName, emptyList(), null, null)
    }

    fun logDebug(message: String) {
        Log.d("Fotoapparat", message);
    }

    fun logCaller() {
        // Frame 0 is logCaller itself and frame 1 its caller, so index 2 names the method one
        // level above that. Splitting on '.' keeps the simple class name, so "a.b.Camera" becomes
        // "Camera".
        val stackTraceElements: Array<StackTraceElement> = Exception().stackTrace
        logDebug(stackTraceElements[2].className.split('.').last() + ": " + stackTraceElements[2].methodName);
    }

    // Each case first reads r0_2.a, which makes sure that class is initialized
    override fun zza(): Any? {
        // Codes 2 and 5 convert their result to Int, while 3 and 4 return it as is; any code
        // outside 2 to 4 takes the last branch.
        when(type) {
            2 -> {
                r0_2.a
                return kc_2.i.get().t().toInt()
            }
            3 -> {
                r0_2.a
                return kc_2.i.get().m()
            }
            4 -> {
                r0_2.a
                return kc_2.i.get().c0()
            }
            else -> {
                r0_2.a
                return kc_2.i.get().S().toInt()
            }
        }
    }

}
