/*
 * Encodes a string as a Data Matrix symbol scaled into an 800-wide area, and its companion also
 * holds several other helpers: reflective serializer lookup, bold and link span parsing and
 * styling for SpannableStringBuilder text, a UTF-8 byte test and a drawable lookup. encode runs a
 * fixed pipeline: it loops encoders over an EncoderContext, pads the codewords, looks up the
 * symbol, adds Reed-Solomon error codewords, places the modules diagonally, adds finder and timing
 * edges, then scales the result. The span helpers work in pairs: a parse method strips markup from
 * the builder and returns ranges in a SpanParseResult, and applySpans then styles that same
 * builder. The instance methods zza and resample either depend on kind or pass samples through
 * unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.barcode.util

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.appcompat.widget.ResourceManagerInternal
import app.audio.AudioResampler
import app.audio.C40Mode
import barcode.BarcodeWriter
import app.callbacks.MiscUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.datamatrix.encoder.SymbolInfo
import com.google.zxing.datamatrix.encoder.SymbolShapeHint
import com.google.zxing.qrcode.encoder.ByteMatrix
import app.datamatrix.ModulePlacement
import app.datamatrix.ReedSolomonEcc
import app.datamatrix.TextMode
import app.datamatrix.X12Mode
import app.markup.LinkSpan
import app.markup.SpanParseResult
import app.markup.SpanRange
import app.markup.SpanType
import app.runtime.ValueAdapter
import app.ui.dialog.LinkClickListener
import app.util.TextStyle
import app.util2.CodecHelper
import com.google.android.gms.internal.measurement.ad_2
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.zc_2
import datamatrix.CodewordEncoder
import datamatrix.EncoderContext
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.ShortBuffer
import java.util.Arrays
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.NamedCompanion

/**
 * kind is fixed at construction and changes only which value zza reads; encode and resample ignore
 * it.
 */
class DataMatrixWriter(val kind: Int) : BarcodeWriter, AudioResampler, ValueAdapter {
    /**
     * Kinds 3 and 5 convert their reading to Int, and kind 4 returns it as is. Any other kind,
     * including 6 used by SERVICE_FIELD, takes the else branch.
     */
    override fun zza(): Any? {
        return when (kind) {
            3 -> kc_2.i.get().L().toInt()
            4 -> kc_2.i.get().l()
            5 -> kc_2.i.get().h().toInt()
            else -> (zc_2.i.a.a as ad_2).zzc()
        }
    }

    /**
     * Copies input to output unchanged and never reads channels, so the two rates must match
     * exactly, e.g. 44100 in and 44100 out. Any mismatch throws before output is touched.
     */
    override fun resample(input: ShortBuffer?, inputSampleRate: Int, output: ShortBuffer?, outputSampleRate: Int, channels: Int) {
        if (inputSampleRate != outputSampleRate) throw IllegalArgumentException("Illegal use of PassThroughAudioResampler")
        // output must be non-null or this throws NullPointerException. ShortBuffer.put needs room
        // for all of input's remaining samples and advances both buffers' positions.
        output!!.put(input)
    }

    /**
     * Four shared instances, one for each kind from 3 to 6, exposed as static fields for Java
     * callers.
     */
    companion object {
        @JvmField
        val INTEGER_FIELD = DataMatrixWriter(3)
        @JvmField
        val STRING_FIELD = DataMatrixWriter(4)
        @JvmField
        val INTEGER_HANDLE = DataMatrixWriter(5)
        @JvmField
        val SERVICE_FIELD = DataMatrixWriter(6)

        @JvmStatic
        fun applySpans(parseResult: SpanParseResult, listener: LinkClickListener) {
            val type: SpanType = parseResult.type
            val spanRanges: List<SpanRange> = parseResult.ranges
            val spannable: SpannableStringBuilder = parseResult.text
            when (type) {
                SpanType.BOLD -> {
                    for (spanRange: SpanRange in spanRanges) spannable.setSpan(StyleSpan(Typeface.BOLD), spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                SpanType.LINK -> {
                    var pos: Int = 0
                    for (spanRange: SpanRange in spanRanges) {
                        // The pos-th URL pairs with the pos-th range because parseLinkSpans
                        // appends both in the same order. A null URL list gives an empty target.
                        val linkSpan: LinkSpan = LinkSpan(parseResult.urls?.get(pos) ?: "", listener)
                        // Link text is made bold as well as clickable, and both spans cover the
                        // same range.
                        spannable.setSpan(StyleSpan(Typeface.BOLD), spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(linkSpan, spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        pos += 1
                    }
                }
                else -> {
                }
            }
        }

        @JvmStatic
        fun isInterfaceClass(kClass: KClass<*>): Boolean = kClass.java.isInterface

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        @Suppress("UNCHECKED_CAST")
        fun findSerializer(kClass: KClass<*>, vararg args: KSerializer<*>): KSerializer<*>? {
            var serializer: KSerializer<*>?
            val jClass: Class<*> = kClass.java

            // An enum marked neither @Serializable nor @Polymorphic gets a name-based
            // EnumSerializer built from its constants. Annotated enums fall through to the lookups
            // below.
            if (jClass.isEnum && jClass.getAnnotation(Serializable::class.java) == null && jClass.getAnnotation(Polymorphic::class.java) == null) {
                val constants = jClass.enumConstants as Array<out Enum<*>>
                val name: String = jClass.canonicalName
                return EnumSerializer(name, constants)
            }

            // Default companion object
            var companionObject: Any? = null
            // Any failure here, such as a missing Companion field, leaves companionObject null and
            // moves on to the next source.
            try {
                val serializerField: Field = jClass.getDeclaredField("Companion")
                serializerField.isAccessible = true
                companionObject = serializerField.get(null)
            } catch (ignored: Throwable) {
            }
            serializer = if (companionObject == null) null else invokeSerializer(companionObject, *args)
            if (serializer != null) return serializer

            // Object declarations: a single static INSTANCE field and a single serializer() method
            val canonical: String? = jClass.canonicalName
            // Classes with no canonical name, such as local or anonymous ones, skip the object
            // lookup, and so do classes under java. or kotlin.
            if (canonical == null || canonical.startsWith("java.") || canonical.startsWith("kotlin.")) {
                serializer = null
            } else {
                serializer = run {
                    var instanceField: Field? = null
                    for (f in jClass.declaredFields) {
                        // Only a static field named INSTANCE whose type is the class itself
                        // counts. A second match makes the lookup ambiguous, and it yields null.
                        if (f.name != "INSTANCE" || f.type != jClass || !Modifier.isStatic(f.modifiers)) continue
                        if (instanceField == null) {
                            instanceField = f
                        } else {
                            instanceField = null
                            break
                        }
                    }
                    if (instanceField == null) {
                        null
                    } else {
                        val instance = instanceField.get(null)
                        var serializerMethod: Method? = null
                        // Scans public methods, including inherited ones. Exactly one no-argument
                        // serializer() returning KSerializer must exist, otherwise the result is
                        // null.
                        for (m in jClass.methods) {
                            if (m.name != "serializer") continue
                            if (m.parameterTypes.isNotEmpty() || m.returnType != KSerializer::class.java) continue
                            if (serializerMethod == null) {
                                serializerMethod = m
                            } else {
                                serializerMethod = null
                                break
                            }
                        }
                        if (serializerMethod == null) null else serializerMethod.invoke(instance) as? KSerializer<*>
                    }
                }
            }

            if (serializer != null) {
                return serializer
            }

            // Companion object with a custom name
            var companionClass: Class<*>? = null
            // Cleared so a failed custom-companion lookup cannot reuse the default Companion found
            // earlier.
            companionObject = null

            for (nested in jClass.declaredClasses) {
                // The first nested class carrying @NamedCompanion is taken as the companion. Its
                // simple name is also used as the name of the static field that holds it.
                if (nested.getAnnotation(NamedCompanion::class.java) != null) {
                    companionClass = nested
                    break
                }
            }

            if (companionClass != null) {
                val name: String = companionClass.simpleName
                try {
                    val field: Field = jClass.getDeclaredField(name)
                    field.isAccessible = true
                    companionObject = field.get(null)
                } catch (ignored: Throwable) {
                    companionObject = null
                }
            }

            serializer = if (companionObject != null) invokeSerializer(companionObject, *args) else null

            // Generated $serializer class
            if (serializer == null) {
                // Exactly one nested class named $serializer must exist, and its public INSTANCE
                // field supplies the serializer. A missing field surfaces as NoSuchFieldException
                // and gives null.
                try {
                    var generatedSerializerClass: Class<*>? = null

                    for (nested in jClass.declaredClasses) {
                        if (nested.simpleName != "\$serializer") continue
                        if (generatedSerializerClass == null) {
                            generatedSerializerClass = nested
                        } else {
                            generatedSerializerClass = null
                            break
                        }
                    }

                    val instanceField: Field? = generatedSerializerClass?.getField("INSTANCE")
                    val instanceValue: Any? = if (instanceField != null) instanceField.get(null) else null
                    serializer = instanceValue as? KSerializer<*>
                } catch (ignored: NoSuchFieldException) {
                    serializer = null
                }
            }

            if (serializer == null) {
                when {
                    // @Polymorphic is checked first. Otherwise only @Serializable(with =
                    // PolymorphicSerializer::class) produces a PolymorphicSerializer, and anything
                    // else stays null.
                    jClass.getAnnotation(Polymorphic::class.java) != null -> {
                        serializer = PolymorphicSerializer(jClass.kotlin as KClass<Any>)
                    }
                    else -> {
                        serializer = jClass.getAnnotation(Serializable::class.java)?.let { annotation ->
                            if (annotation.with == PolymorphicSerializer::class) PolymorphicSerializer(jClass.kotlin as KClass<Any>) else null
                        }
                    }
                }
            }

            return serializer
        }

        @JvmStatic
        fun isNotUtf8Continuation(b: Byte): Boolean = b > -65

        @JvmStatic
        fun invokeSerializer(companionObject: Any, vararg args: KSerializer<*>): KSerializer<*>? {
            try {
                val serializerMethod = companionObject.javaClass.getDeclaredMethod("serializer", *Array<Class<*>>(args.size) { KSerializer::class.java })
                return serializerMethod.invoke(companionObject, *args) as? KSerializer<*>
            } catch (ignored: NoSuchMethodException) {
                return null
            } catch (exception: InvocationTargetException) {
                // An exception thrown inside serializer is rewrapped around its cause, keeping the
                // cause's message when there is one, so callers see the underlying error.
                throw exception.cause?.let { cause -> InvocationTargetException(cause, cause.message ?: exception.message) } ?: exception
            }
        }

        private val BOLD_PATTERN get() = listOf(Regex(""), Regex(""))
        private val LINK_PATTERN: Regex get() = Regex("")

        @JvmStatic
        fun parseBoldSpans(contents: SpannableStringBuilder): SpanParseResult {
            val ranges = ArrayList<SpanRange>()

            for (matcher: Regex in BOLD_PATTERN) {
                var found: MatchResult?

                do {
                    found = matcher.find(contents)
                    if (found != null) {
                        val start: Int = found.range.first
                        val end: Int = found.range.last
                        // Worked example: a match over indices 10..17 records 10 to 14. Deleting
                        // 16..17 and then 10..11 leaves the four inner characters at 10..13, and
                        // the exclusive end 14 covers them.
                        ranges.add(SpanRange(start, end - 3))
                        // The tail is deleted first so that start still points at the same
                        // characters for the second delete.
                        contents.delete(end - 1, end + 1)
                        contents.delete(start, start + 2)
                    }
                } while (found != null)
            }

            return SpanParseResult(SpanType.BOLD, contents, ranges, null)
        }

        @JvmStatic
        fun parseLinkSpans(content: SpannableStringBuilder): SpanParseResult {
            val pattern: Regex = LINK_PATTERN
            val ranges = ArrayList<SpanRange>()
            val urls = ArrayList<String>()
            var foundMatch: MatchResult?

            do {
                foundMatch = pattern.find(content)
                if (foundMatch != null) {
                    val groups: MatchGroupCollection = foundMatch.groups
                    val start: Int = foundMatch.range.first
                    val end: Int = foundMatch.range.last + 1
                    val textStart: Int = start + (groups[1]?.value?.length ?: 0)
                    val url: String? = groups[2]?.value
                    ranges.add(SpanRange(start, textStart))
                    urls.add(url ?: "")
                    // Deletions run from back to front so earlier indices stay valid. Example: a
                    // match over 5..19 (end 20) with a 6-character group 1 gives textStart 11.
                    // Removing 13..19, then 12, then 5 leaves the characters from 6..11 at 5..10,
                    // which the recorded range 5 to 11 covers.
                    content.delete(textStart + 2, end)
                    content.delete(textStart + 1, textStart + 2)
                    content.delete(start, start + 1)
                }
            } while (foundMatch != null)

            return SpanParseResult(SpanType.LINK, content, ranges, urls)
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            // Resolves the drawable through AppCompat's ResourceManagerInternal singleton rather
            // than through the Context alone.
            return ResourceManagerInternal.get().getDrawable(context, resId)
        }
    }

    /**
     * Only height is a parameter, because width is fixed at 800. contents, format and height are
     * all checked before any encoding work begins.
     */
    override fun encode(contents: String, format: BarcodeFormat, height: Int): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }

        if (format != BarcodeFormat.DATA_MATRIX) {
            throw IllegalArgumentException("Can only encode DATA_MATRIX, but got $format")
        }

        if (height < 0) {
            throw IllegalArgumentException("Requested dimensions can't be negative: 800x$height")
        }

        // Order matters here. Encoders switch by writing an index into newEncoding, and the
        // padding step below tests indices 0, 4 and 5.
        val encoders = arrayOf<CodewordEncoder>(TextStyle(6), C40Mode(4), TextMode(4), X12Mode(4), MiscUtils(5), CodecHelper(6))
        val context = EncoderContext(contents)
        // FORCE_NONE allows either square or rectangular symbols, both here and in the lookup
        // below.
        val symbolShape = SymbolShapeHint.FORCE_NONE
        context.shape = symbolShape

        when {
            // A seven-character header, "[)>" then RS, "05" and GS, together with a trailing RS
            // EOT pair, is replaced by one codeword. pos skips the 7 header characters, and
            // skipAtEnd leaves the 2 trailer characters unencoded.
            contents.startsWith("[)>\u001E05\u001D") && contents.endsWith("\u001E\u0004") -> {
                context.writeCodeword('ì')
                context.skipAtEnd = 2
                context.pos = context.pos + 7
            }
            contents.startsWith("[)>\u001E06\u001D") && contents.endsWith("\u001E\u0004") -> {
                context.writeCodeword('í')
                context.skipAtEnd = 2
                context.pos = context.pos + 7
            }
        }

        // Index of the active encoder; an encoder requests a switch through newEncoding
        var encoderIndex: Int = 0
        while (context.hasMoreCharacters()) {
            encoders[encoderIndex].encode(context)
            val newEncodingIndex = context.newEncoding
            if (newEncodingIndex >= 0) {
                // Resetting to -1 marks the request as handled, so later passes stay on the new
                // encoder until it asks again.
                context.newEncoding = -1
                encoderIndex = newEncodingIndex
            }
        }

        val codewords: StringBuilder = context.codewords
        val length = codewords.length
        // Picks the smallest symbol whose data capacity fits the codewords written so far.
        // symbolSize is that capacity.
        context.updateSymbolInfo(codewords.length)
        val symbolSize = context.symbolInfo.dataCapacity
        // If encoding ended in encoder 1, 2 or 3 and room remains, codeword 254 is written before
        // padding.
        if (length < symbolSize && encoderIndex != 0 && encoderIndex != 5 && encoderIndex != 4) {
            context.writeCodeword('\u00fe')
        }

        // Pad the remaining data capacity
        if (codewords.length < symbolSize) {
            // The first pad codeword is 129, and later pads are scrambled by their position.
            codewords.append('\u0081')
        }
        while (codewords.length < symbolSize) {
            // For example, with 5 codewords the next position is 6: 6*149 % 253 = 135, and 135 +
            // 130 = 265 exceeds 254, so 135 - 124 = 11 is appended. With 3 codewords, 4*149 % 253
            // = 90, giving 220.
            val pseudoRandom = (codewords.length + 1) * 149 % 253
            var padding = pseudoRandom + 130
            if (padding > 254) {
                padding = pseudoRandom - 124
            }
            codewords.append(padding.toChar())
        }

        val encoded = codewords.toString()

        // With fail set, lookup throws if no symbol fits. Padding filled the capacity the context
        // chose, so this normally finds the same symbol, and the check below rejects any other.
        val symbolInfo: SymbolInfo = SymbolInfo.lookup(encoded.length, symbolShape, null, null, true)

        val matrixWidth: Int = symbolInfo.matrixWidth
        val matrixHeight: Int = symbolInfo.matrixHeight

        if (encoded.length != symbolInfo.dataCapacity) {
            throw IllegalArgumentException("The number of codewords does not match the selected symbol")
        }

        val payload: StringBuilder = StringBuilder(symbolInfo.dataCapacity + symbolInfo.errorCodewords)
        payload.append(encoded)

        val blocksCount: Int = symbolInfo.getInterleavedBlockCount()
        if (blocksCount == 1) {
            payload.append(ReedSolomonEcc.createEccBlock(symbolInfo.errorCodewords, encoded))
        } else {
            // Lengthens the builder to the data plus error length with placeholder chars, so error
            // codewords can be written by index.
            payload.setLength(payload.capacity())

            val dataSizes: IntArray = IntArray(blocksCount)
            val errorSizes: IntArray = IntArray(blocksCount)

            for (index in 0 until blocksCount) {
                dataSizes.set(index, symbolInfo.getDataLengthForInterleavedBlock(index + 1))
                errorSizes.set(index, symbolInfo.getErrorLengthForInterleavedBlock(index + 1))
            }

            // Error correction is computed per interleaved block
            for (index in 0 until blocksCount) {
                val dataBuffer: StringBuilder = StringBuilder(dataSizes.get(index))

                // Block i takes every blocksCount-th data codeword starting at i. With 2 blocks,
                // block 0 gets positions 0, 2, 4 and block 1 gets 1, 3, 5.
                for (position in index until symbolInfo.dataCapacity step blocksCount) {
                    dataBuffer.append(encoded[position])
                }

                val dataBlock: String = dataBuffer.toString()
                val eccBlock: String = ReedSolomonEcc.createEccBlock(errorSizes.get(index), dataBlock)
                var column: Int = index

                var eccIndex: Int = 0

                // Error codewords interleave the same way: codeword k of block i lands at
                // dataCapacity + i + k*blocksCount.
                while (column < errorSizes.get(index) * blocksCount) {
                    payload.setCharAt(symbolInfo.dataCapacity + column, eccBlock.get(eccIndex))

                    column += blocksCount
                    eccIndex += 1
                }
            }
        }

        val fullCodewords: String = payload.toString()

        val columns: Int = symbolInfo.getSymbolDataWidth()
        val rows: Int = symbolInfo.getSymbolDataHeight()

        // Coordinates here cover the data regions only; the finder and timing edges are added when
        // the output is built.
        val placement = ModulePlacement(fullCodewords, columns, rows)

        // Place the codewords diagonally, handling the four special corner cases
        var pos: Int = 0
        // Placement starts at row 4, column 0 and walks diagonals, as Data Matrix ECC200
        // prescribes. Each utah or corner call places one codeword's 8 bits, and pos counts the
        // codewords placed.
        var placementRow: Int = 4
        var placementCol: Int = 0

        do {
            // Each corner pattern fires only at its own starting position and under its own
            // condition on columns mod 4 or mod 8.
            if (placementRow == rows && placementCol == 0) {
                placement.module(rows - 1, 0, pos, 1)
                placement.module(rows - 1, 1, pos, 2)
                placement.module(rows - 1, 2, pos, 3)
                placement.module(0, columns - 2, pos, 4)
                placement.module(0, columns - 1, pos, 5)
                placement.module(1, columns - 1, pos, 6)
                placement.module(2, columns - 1, pos, 7)
                placement.module(3, columns - 1, pos, 8)
                pos++
            }

            if (placementRow == rows - 2 && placementCol == 0 && columns % 4 != 0) {
                placement.module(rows - 3, 0, pos, 1)
                placement.module(rows - 2, 0, pos, 2)
                placement.module(rows - 1, 0, pos, 3)
                placement.module(0, columns - 4, pos, 4)
                placement.module(0, columns - 3, pos, 5)
                placement.module(0, columns - 2, pos, 6)
                placement.module(0, columns - 1, pos, 7)
                placement.module(1, columns - 1, pos, 8)
                pos++
            }

            if (placementRow == rows - 2 && placementCol == 0 && columns % 8 == 4) {
                placement.module(rows - 3, 0, pos, 1)
                placement.module(rows - 2, 0, pos, 2)
                placement.module(rows - 1, 0, pos, 3)
                placement.module(0, columns - 2, pos, 4)
                placement.module(0, columns - 1, pos, 5)
                placement.module(1, columns - 1, pos, 6)
                placement.module(2, columns - 1, pos, 7)
                placement.module(3, columns - 1, pos, 8)
                pos++
            }

            if (placementRow == rows + 4 && placementCol == 2 && columns % 8 == 0) {
                placement.module(rows - 1, 0, pos, 1)
                placement.module(rows - 1, columns - 1, pos, 2)
                placement.module(0, columns - 3, pos, 3)
                placement.module(0, columns - 2, pos, 4)
                placement.module(0, columns - 1, pos, 5)
                placement.module(1, columns - 3, pos, 6)
                placement.module(1, columns - 2, pos, 7)
                placement.module(1, columns - 1, pos, 8)
                pos++
            }

            do {
                // Upward-right sweep. A negative bit means the module is still empty, so cells
                // already filled by a corner pattern are skipped.
                if (placementRow < rows && placementCol >= 0 && placement.bits[placementRow * placement.numcols + placementCol] < 0) {
                    placement.utah(placementRow, placementCol, pos)
                    pos++
                }
                placementRow -= 2
                placementCol += 2
            } while (placementRow >= 0 && placementCol < columns)
            // Steps to the start of the downward-left sweep.
            placementRow += 1
            placementCol += 3

            do {
                if (placementRow >= 0 && placementCol < columns && placement.bits[placementRow * placement.numcols + placementCol] < 0) {
                    placement.utah(placementRow, placementCol, pos)
                    pos++
                }
                placementRow += 2
                placementCol -= 2
            } while (placementRow < rows && placementCol >= 0)

            // Steps to the start of the next upward-right sweep.
            placementRow += 3
            placementCol += 1

        } while (placementRow < rows || placementCol < columns)

        // Fill the bottom-right corner when it was left unused
        if (placement.bits[(rows - 1) * placement.numcols + columns - 1] < 0) {
            // This runs only when the bottom-right module is still empty. That module and its
            // up-left diagonal neighbour become dark, and the other two stay unset, which renders
            // light below because only 1 counts as dark.
            placement.bits[(rows - 1) * placement.numcols + columns - 1] = 1
            placement.bits[(rows - 2) * placement.numcols + columns - 2] = 1
        }

        // The symbol size includes the edges. For example, a 10x10 symbol has one 8x8 region: 8
        // data rows framed by a top row, a bottom row, a left column and a right column.
        val output = ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight())

        // Wrap every data region with its finder and timing patterns
        var matrixY = 0

        var dataRow = 0

        while (dataRow < rows) {
            // matrixHeight and matrixWidth are region sizes. Each row of regions starts with an
            // alternating top edge that is dark at even indices.
            if (dataRow % matrixHeight == 0) {
                var matrixX = 0
                var index = 0

                while (index < symbolInfo.getSymbolWidth()) {
                    output.set(matrixX, matrixY, (index % 2) == 0)

                    index++
                    matrixX++
                }

                matrixY++
            }

            var matrixX = 0
            var index = 0

            while (index < columns) {
                if (index % matrixWidth == 0) {
                    // Solid left edge before each region's first column.
                    output.set(matrixX, matrixY, true)
                    matrixX++
                }

                output.set(matrixX, matrixY, placement.bits[dataRow * placement.numcols + index].toInt() == 1)

                matrixX++

                if (index % matrixWidth == matrixWidth - 1) {
                    // The right edge alternates by data row and is dark on even rows.
                    output.set(matrixX, matrixY, (dataRow % 2) == 0)

                    matrixX++
                }

                index++
            }

            matrixY++

            if (dataRow % matrixHeight == matrixHeight - 1) {
                var bottomX = 0
                var bottomIndex = 0

                while (bottomIndex < symbolInfo.getSymbolWidth()) {
                    output.set(bottomX, matrixY, true)

                    bottomIndex++
                    bottomX++
                }

                matrixY++
            }

            dataRow++
        }

        // Scale the symbol into an 800 x height area, centred
        val orgWidth: Int = output.width
        val orgHeight: Int = output.height
        val maxWidth: Int = Math.max(800, orgWidth)
        val maxHeight: Int = Math.max(height, orgHeight)
        // multiple is the largest whole scale that fits both bounds. For a 10x10 symbol with
        // height 400 it is min(80, 40) = 40, giving a 400x400 symbol centred with left padding 200
        // and top padding 0.
        val multiple: Int = Math.min(maxWidth / orgWidth, maxHeight / orgHeight)
        var leftPadding: Int = (maxWidth - orgWidth * multiple) / 2
        var topPadding: Int = (maxHeight - orgHeight * multiple) / 2

        val newWidth: Int
        val newHeight: Int

        // When the symbol is taller than height or wider than 800, multiple is already 1, and the
        // output keeps the symbol's own size with no padding. Height 0 always takes this path.
        if (height < orgHeight || 800 < orgWidth) {
            newWidth = orgWidth
            newHeight = orgHeight
            topPadding = 0
            leftPadding = 0
        } else {
            newWidth = 800
            newHeight = height
        }

        val scaledOutput: BitMatrix = BitMatrix(newWidth, newHeight)

        scaledOutput.clear()

        var row: Int = 0

        var yOutput = topPadding

        while (row < orgHeight) {
            var xOutput = leftPadding

            var col: Int = 0

            while (col < orgWidth) {
                if (output.get(col, row).toInt() == 1) {
                    // Each dark module becomes a multiple-by-multiple square, and light modules
                    // stay clear.
                    scaledOutput.setRegion(xOutput, yOutput, multiple, multiple)
                }

                col++
                xOutput += multiple
            }

            row++
            yOutput += multiple
        }

        return scaledOutput
    }
}
