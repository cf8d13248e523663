/*
 * Bundles unrelated codecs behind one class: an audio stretcher and resampler that copy or
 * delegate sample buffers, a Data Matrix base-256 codeword encoder, and an Aztec writer that turns
 * ISO-8859-1 text into a scaled BitMatrix. A companion adds standalone helpers for IPv6 parsing
 * and host canonicalisation, random values, geometry, rounding and chat titles. The constructor's
 * kind is read only by zza, so every other override behaves the same for each instance. The Aztec
 * writer runs in a fixed order: pick the cheapest segment path, write its bits, find the smallest
 * layer count that fits after bit stuffing, then draw data layers, mode message, finder and grid
 * before scaling.
 */
package app.util2

import android.content.Context
import android.text.TextUtils
import app.chat.ChatManager
import app.message2.Emoji
import app.packageinfo.AppUtils
import com.google.zxing.BarcodeFormat
import barcode.BarcodeWriter
import cymelin.CodewordPacker
import cymelin.EncoderTables
import cymelin.EncodingState
import cymelin.Segment
import cymelin.SegmentComparator
import com.google.zxing.common.BitArray
import com.google.zxing.common.BitMatrix
import com.google.android.gms.internal.measurement.ad_2
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.zc_2
import com.cyvavik.gorgulho.R
import datamatrix.CodewordEncoder
import datamatrix.EncoderContext
import app.runtime.ValueAdapter
import member.User
import io.fotoapparat.hardware.orientation.Orientation
import com.otaliastudios.transcoder.resample.AudioResampler
import com.otaliastudios.transcoder.stretch.AudioStretcher
import okio.Buffer
import okhttp3.internal.parseHexDigit
import java.net.IDN
import java.net.InetAddress
import java.nio.ShortBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Implements five interfaces at once, so each companion instance can serve as stretcher,
 * resampler, codeword encoder or barcode writer; they differ only in what zza returns.
 */
open class CodecHelper(@JvmField val kind: Int) : AudioResampler, ValueAdapter, CodewordEncoder, AudioStretcher, BarcodeWriter {

    /**
     * Kinds 2 and 3 return zzl and zzi of kc_2.i.get(), and kind 4 converts its a0 to Int. Every
     * other kind, including 5 used by KIND_FIVE, casts zc_2.i.a.a to ad_2 and calls a, so a value
     * of another type there throws ClassCastException.
     */
    override fun zza(): Any {
        return when (kind) {
            2 -> kc_2.i.get().zzl()
            3 -> kc_2.i.get().zzi()
            4 -> kc_2.i.get().a0().toInt()
            else -> (zc_2.i.a.a as ad_2).a()
        }
    }

    /**
     * Copies all remaining input only when the output has room for it, advancing both buffer
     * positions by that count; if the output is smaller, nothing is copied and the call throws.
     */
    override fun stretch(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer, inputBufferCount: Int) {
        if (inputBuffer.remaining() <= outputBuffer.remaining()) {
            outputBuffer.put(inputBuffer)
        } else {
            throw IllegalArgumentException("Illegal use of PassThroughAudioStretcher")
        }
    }

    /**
     * Slot 0 of the builder is a placeholder length byte and data characters follow it; every
     * character, length included, is then randomised and written as one codeword.
     */
    override fun encode(context: EncoderContext) {
        val messageBuilder = StringBuilder()
        messageBuilder.append('\u0000')

        val codewords = context.codewords

        // Stay in base 256 while the look-ahead still selects it.
        while (context.hasMoreCharacters()) {
            messageBuilder.append(context.currentChar())
            context.pos++
            if (AppUtils.findBreakPosition(context.message, context.pos, 5) != 5) {
                context.newEncoding = 0
                break
            }
        }

        // lengthFieldSize counts the codewords already written, the data and one length byte, and
        // updateSymbolInfo sizes the symbol for that many.
        val dataCount = messageBuilder.length - 1
        val lengthFieldSize = codewords.length + dataCount + 1
        context.updateSymbolInfo(lengthFieldSize)
        // The length is written only when more text follows or the symbol has room beyond this
        // run; otherwise the placeholder 0 stays in slot 0.
        val dataMinusLength = context.symbolInfo.dataCapacity - lengthFieldSize > 0
        if (context.hasMoreCharacters() || dataMinusLength) {
            if (dataCount <= 249) {
                messageBuilder.setCharAt(0, dataCount.toChar())
            } else if (dataCount <= 1555) {
                messageBuilder.setCharAt(0, (249 + dataCount / 250).toChar())
                messageBuilder.insert(1, (dataCount % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: ${dataCount.toString()}")
            }
        }

        for (index in 0 until messageBuilder.length) {
            // The offset is 149 times the 1-based position modulo 255, plus one, and the sum wraps
            // at 256: with 4 codewords already written and byte 65, 149 * 5 % 255 = 235 and (65 +
            // 235 + 1) % 256 = 45. codewords.length is read again on every pass.
            val byte = messageBuilder[index].code
            // The randomisation depends on the position of the codeword being written.
            val encodedValue = ((byte + 149 * (codewords.length + 1) % 255) + 1) % 256
            context.writeCodeword(encodedValue.toChar())
        }
    }

    /**
     * Chooses UPSAMPLE or DOWNSAMPLE by comparing the rates and copies the buffer unchanged when
     * they match; that copy needs room for all remaining input, or put throws
     * BufferOverflowException.
     */
    override fun resample(inputBuffer: ShortBuffer, inputSampleRate: Int, outputBuffer: ShortBuffer, outputSampleRate: Int, channels: Int) {
        if (inputSampleRate < outputSampleRate) {
            AudioResampler.UPSAMPLE.resample(inputBuffer, inputSampleRate, outputBuffer, outputSampleRate, channels)
        } else if (inputSampleRate > outputSampleRate) {
            AudioResampler.DOWNSAMPLE.resample(inputBuffer, inputSampleRate, outputBuffer, outputSampleRate, channels)
        } else if (inputSampleRate == outputSampleRate) {
            outputBuffer.put(inputBuffer)
        } else {
            throw IllegalArgumentException("Illegal use of PassThroughAudioResampler")
        }
    }

    /**
     * height sets the bitmap height, not the symbol size, and the width is at least 800. Text is
     * taken as ISO-8859-1, so characters outside it are replaced rather than rejected.
     */
    override fun encode(data: String, format: BarcodeFormat, height: Int): BitMatrix {
        val encoding = StandardCharsets.ISO_8859_1
        if (format != BarcodeFormat.AZTEC) {
            val errorMessage = "Can only encode AZTEC, but got ${format.toString()}"
            throw IllegalArgumentException(errorMessage)
        }

        val bytes = data.toByteArray(encoding)
        val modeCharset = EncoderTables.charMap

        // Each EncodingState is a candidate encoding of the bytes seen so far; each byte expands
        // every state into all ways of coding it, and simplifyStates prunes the set before the
        // next byte.
        var states: List<EncodingState> = listOf(EncodingState.INITIAL)
        var byteIndex = 0
        while (byteIndex < bytes.size) {
            // Past the last byte the look-ahead is 0, which matches no pair below.
            val nextByte = if (byteIndex + 1 < bytes.size) bytes[byteIndex + 1].toInt() else 0

            // Handle special two-character combinations
            val specialMode = when (bytes[byteIndex].toInt()) {
                // CR LF, '. ', ', ' and ': ' map to pair codes 2, 3, 4 and 5 in mode 4; a 13 not
                // followed by 10 falls through as a single byte.
                13 -> if (nextByte == 10) 2 else 0
                44 -> if (nextByte == 32) 4 else 0
                46 -> if (nextByte == 32) 3 else 0
                58 -> if (nextByte == 32) 5 else 0
                else -> 0
            }

            if (specialMode > 0) {
                val newStates = LinkedList<EncodingState>()
                for (state in states) {
                    val updatedState = state.flush(byteIndex)
                    // Each pair yields up to four candidates: switch to mode 4, shift into it when
                    // not already there, for '. ' and ', ' two mode-2 codes (16 minus the pair
                    // code, so 13 or 12, then 1), and two literal bytes when a byte run is already
                    // open.
                    newStates.add(updatedState.switchMode(4, specialMode))
                    if (state.mode != 4) {
                        newStates.add(updatedState.shiftSegment(4, specialMode))
                    }
                    if (specialMode == 3 || specialMode == 4) {
                        newStates.add(updatedState.switchMode(2, 16 - specialMode).switchMode(2, 1))
                    }
                    if (state.bytes > 0) {
                        newStates.add(state.addByte(byteIndex).addByte(byteIndex + 1))
                    }
                }
                states = EncoderTables.simplifyStates(newStates)
                // The pair consumes the following byte as well.
                byteIndex++
            } else {
                val newStates = LinkedList<EncodingState>()
                for (state in states) {
                    // isSingleByte means the current mode codes this byte directly; then only
                    // staying in that mode or switching to mode 2 is tried, and no shifts.
                    val currentByte = bytes[byteIndex].toInt() and 0xff
                    val isSingleByte = modeCharset[state.mode][currentByte] > 0

                    var updatedState: EncodingState? = null
                    for (mode in 0..4) {
                        val bits = modeCharset[mode][currentByte]
                        if (bits > 0) {
                            // flush runs lazily, at most once per state, and only when some mode
                            // can code the byte.
                            if (updatedState == null) {
                                updatedState = state.flush(byteIndex)
                            }
                            if (!isSingleByte || mode == state.mode || mode == 2) {
                                newStates.add(updatedState.switchMode(mode, bits))
                            }
                            // Negative shiftTable entries rule out a shift from the current mode
                            // into that mode.
                            if (!isSingleByte && EncoderTables.shiftTable[state.mode][mode] >= 0) {
                                newStates.add(updatedState.shiftSegment(mode, bits))
                            }
                        }
                    }

                    // A raw byte is added when a byte run is already open or the current mode
                    // cannot code the byte, so bytes that no mode covers still get a path.
                    if (state.bytes > 0 || modeCharset[state.mode][currentByte] == 0) {
                        newStates.add(state.addByte(byteIndex))
                    }
                }
                states = EncoderTables.simplifyStates(newStates)
            }
            byteIndex++
        }

        val lowestCostState = Collections.min(states, SegmentComparator())

        val segmentList = LinkedList<Segment>()
        // Each segment links back to the one before it through next, so addFirst rebuilds them in
        // text order.
        var currentSegment: Segment? = lowestCostState.flush(bytes.size).segment
        while (currentSegment != null) {
            segmentList.addFirst(currentSegment)
            currentSegment = currentSegment.next
        }

        val messageBits = BitArray()
        for (segment in segmentList) {
            segment.writeTo(messageBits, bytes)
        }

        val messageSize = messageBits.size
        // The error-correction budget is 33% of the message plus 11 bits: 100 message bits need
        // 44, giving 144 in total.
        val eccBits = messageSize * 33 / 100 + 11
        val totalBitsNeeded = messageSize + eccBits

        var currentWordSize = 0
        var stuffedMessage: BitArray? = null
        // nLayers 0 to 3 try compact symbols of 1 to 4 layers, and 4 to 32 try full symbols of
        // that many layers; the first that fits is returned. One compact layer holds (88 + 16) * 1
        // = 104 bits and four full layers (112 + 64) * 4 = 704.
        for (nLayers in 0..32) {
            val compact = nLayers <= 3
            val currentLayers = if (compact) nLayers + 1 else nLayers
            val totalBits = ((if (compact) 88 else 112) + currentLayers * 16) * currentLayers

            if (totalBitsNeeded > totalBits) {
                continue
            }

            // Stuffing depends only on word size, so it is redone only when WORD_SIZE changes
            // between layer counts.
            if (stuffedMessage == null || currentWordSize != CodewordPacker.WORD_SIZE[currentLayers]) {
                currentWordSize = CodewordPacker.WORD_SIZE[currentLayers]
                val stuffed = BitArray()
                val messageBitCount = messageBits.size
                // mask keeps every bit but the lowest, 0b111110 for 6-bit words; bits past the
                // message end pad the last word with ones.
                val mask = (1 shl currentWordSize) - 2

                var bitOffset = 0
                while (bitOffset < messageBitCount) {
                    var word = 0
                    for (bitIndex in 0 until currentWordSize) {
                        if (bitOffset + bitIndex >= messageBitCount || messageBits.get(bitOffset + bitIndex)) {
                            word = word or (1 shl (currentWordSize - 1 - bitIndex))
                        }
                    }
                    // Words of all ones or all zeros get a stuffed bit, so the last bit is read again.
                    if ((word and mask) == mask) {
                        // For 6-bit words, 0b111111 and 0b111110 both go out as 0b111110, and
                        // 0b000000 as 0b000001, each carrying only 5 message bits.
                        stuffed.appendBits(word and mask, currentWordSize)
                        bitOffset--
                    } else if ((word and mask) == 0) {
                        stuffed.appendBits(word or 1, currentWordSize)
                        bitOffset--
                    } else {
                        stuffed.appendBits(word, currentWordSize)
                    }
                    bitOffset += currentWordSize
                }
                stuffedMessage = stuffed
            }

            // Usable space drops bits that do not fill a whole word, and compact symbols also cap
            // the data at 64 words because the mode message has six bits for the count; ECC is
            // checked against the unstuffed estimate.
            val usableBitsPerLayer = totalBits - totalBits % currentWordSize
            if ((!compact || stuffedMessage.size <= currentWordSize shl 6) && stuffedMessage.size + eccBits <= usableBitsPerLayer) {
                val stuffedBits = CodewordPacker.packCodewords(totalBits, currentWordSize, stuffedMessage)

                val modeBits = BitArray()
                // Records layers minus one and data words minus one, 2 + 6 bits compact or 5 + 11
                // full, which packCodewords expands to 28 or 40 bits in 4-bit words.
                val modeMessage = if (compact) {
                    modeBits.appendBits(currentLayers - 1, 2)
                    modeBits.appendBits(stuffedMessage.size / currentWordSize - 1, 6)
                    CodewordPacker.packCodewords(28, 4, modeBits)
                } else {
                    modeBits.appendBits(currentLayers - 1, 5)
                    modeBits.appendBits(stuffedMessage.size / currentWordSize - 1, 11)
                    CodewordPacker.packCodewords(40, 4, modeBits)
                }

                val alignmentMapping: IntArray
                // alignmentMapping turns a position in the grid-free layout into a matrix
                // coordinate.
                val baseMatrixSize = (if (compact) 11 else 14) + currentLayers * 4
                val matrixSize: Int

                if (compact) {
                    matrixSize = baseMatrixSize
                    alignmentMapping = IntArray(baseMatrixSize) { it }
                } else {
                    // Full symbols add the centre grid line plus two lines per 15 modules out from
                    // the centre: 4 layers give base 30 and size 31, 8 layers base 46 and size 46
                    // + 1 + 2 = 49, and i / 15 in offset skips those lines.
                    var alignmentSize = baseMatrixSize
                    val coreSize = baseMatrixSize / 2
                    val alignmentItems = coreSize - 1
                    alignmentSize += 1 + alignmentItems / 15 * 2
                    alignmentMapping = IntArray(baseMatrixSize)
                    val matrixCenter = alignmentSize / 2
                    for (i in 0 until coreSize) {
                        val offset = i + i / 15
                        alignmentMapping[coreSize - i - 1] = matrixCenter - offset - 1
                        alignmentMapping[coreSize + i] = matrixCenter + offset + 1
                    }
                    matrixSize = alignmentSize
                }

                val matrix = BitMatrix(matrixSize, matrixSize)
                var bitIndex = 0

                for (layer in 0 until currentLayers) {
                    // Each layer is four two-module-wide strips of rowSize pairs, one per side,
                    // using rowSize * 8 bits; layer 0 is the outermost and each inner layer is 4
                    // pairs shorter.
                    val rowSize = if (compact) { (currentLayers - layer) * 4 + 9 } else { (currentLayers - layer) * 4 + 12 }

                    for (i in 0 until rowSize) {
                        val columnOffset = i * 2
                        for (j in 0 until 2) {
                            if (stuffedBits.get(bitIndex + columnOffset + j)) {
                                matrix.set(alignmentMapping[layer * 2 + j], alignmentMapping[layer * 2 + i])
                            }
                            if (stuffedBits.get(bitIndex + rowSize * 2 + columnOffset + j)) {
                                matrix.set(alignmentMapping[layer * 2 + i], alignmentMapping[baseMatrixSize - 1 - layer * 2 - j])
                            }
                            if (stuffedBits.get(bitIndex + rowSize * 4 + columnOffset + j)) {
                                matrix.set(alignmentMapping[baseMatrixSize - 1 - layer * 2 - j], alignmentMapping[baseMatrixSize - 1 - layer * 2 - i])
                            }
                            if (stuffedBits.get(bitIndex + rowSize * 6 + columnOffset + j)) {
                                matrix.set(alignmentMapping[baseMatrixSize - 1 - layer * 2 - i], alignmentMapping[layer * 2 + j])
                            }
                        }
                    }
                    bitIndex += rowSize * 8
                }

                // Mode message bits sit on a square ring around the centre, at distance 5 for
                // compact and 7 for full; full symbols skip the centre grid line through i / 5.
                val bullseyeRadius = matrixSize / 2
                if (compact) {
                    for (i in 0 until 7) {
                        val offset = bullseyeRadius - 3 + i
                        if (modeMessage.get(i)) { matrix.set(offset, bullseyeRadius - 5) }
                        if (modeMessage.get(i + 7)) { matrix.set(bullseyeRadius + 5, offset) }
                        if (modeMessage.get(20 - i)) { matrix.set(offset, bullseyeRadius + 5) }
                        if (modeMessage.get(27 - i)) { matrix.set(bullseyeRadius - 5, offset) }
                    }
                } else {
                    for (i in 0 until 10) {
                        val offset = bullseyeRadius - 5 + i + i / 5
                        if (modeMessage.get(i)) { matrix.set(offset, bullseyeRadius - 7) }
                        if (modeMessage.get(i + 10)) { matrix.set(bullseyeRadius + 7, offset) }
                        if (modeMessage.get(29 - i)) { matrix.set(offset, bullseyeRadius + 7) }
                        if (modeMessage.get(39 - i)) { matrix.set(bullseyeRadius - 7, offset) }
                    }
                }

                if (compact) {
                    CodewordPacker.markCorners(matrix, bullseyeRadius, 5)
                } else {
                    CodewordPacker.markCorners(matrix, bullseyeRadius, 7)
                    var rowOffset = 0
                    var colOffset = 0
                    // Grid lines run every 16 modules out from the centre both ways, each setting
                    // every other module from the centre's parity; rowOffset steps by 15 against
                    // half the base size to count how many lines fit.
                    while (rowOffset < baseMatrixSize / 2 - 1) {
                        var i = bullseyeRadius and 1
                        while (i < matrixSize) {
                            matrix.set(bullseyeRadius - colOffset, i)
                            matrix.set(bullseyeRadius + colOffset, i)
                            matrix.set(i, bullseyeRadius - colOffset)
                            matrix.set(i, bullseyeRadius + colOffset)
                            i += 2
                        }
                        rowOffset += 15
                        colOffset += 16
                    }
                }

                // Scaling is a whole number and the symbol is centred: a 31-module symbol with
                // height 400 gets scale min(800 / 31, 400 / 31) = min(25, 12) = 12, size 372,
                // offsets 214 and 14, in an 800 by 400 matrix.
                val outputSize = Math.max(800, matrixSize)
                val scale = Math.min(outputSize / matrixSize, Math.max(height, matrixSize) / matrixSize)

                val newWidth = scale * matrixSize
                val newHeight = scale * matrixSize
                val startX = (outputSize - newWidth) / 2
                val startY = (Math.max(height, matrixSize) - newHeight) / 2

                val result = BitMatrix(outputSize, Math.max(height, matrixSize))
                var currentY = startY
                for (row in 0 until matrixSize) {
                    var currentX = startX
                    for (column in 0 until matrixSize) {
                        if (matrix.get(column, row)) {
                            result.setRegion(currentX, currentY, scale, scale)
                        }
                        currentX += scale
                    }
                    currentY += scale
                }

                return result
            }
        }

        // Reached when even 32 full layers cannot hold the stuffed data plus ECC.
        throw IllegalArgumentException("Data too large for an Aztec code")
    }
    
    companion object {
        @JvmField
        val KIND_TWO: CodecHelper = CodecHelper(2)
        @JvmField
        val KIND_THREE: CodecHelper = CodecHelper(3)
        @JvmField
        val KIND_FOUR: CodecHelper = CodecHelper(4)
        @JvmField
        val KIND_FIVE: CodecHelper = CodecHelper(5)
        
        @JvmStatic
        fun rangeErrorMessage(from: Number, until: Number): String {
    return "Random range is empty: [$from, $until)."
}


        @JvmStatic
        fun requireNonNullEntry(k: Any?, v: Any?) {
    if (k == null) throw NullPointerException("null key in entry: null=$v")
    if (v == null) throw NullPointerException("null value in entry: $k=null")
}

        
        @JvmStatic
        fun containsEmojiKey(collection: Collection<Emoji>, emojiKey: String): Boolean {
            if (collection.isNotEmpty()) {
                for (emoji in collection) {
                    if (emoji.key == emojiKey) {
                        return true
                    }
                }
            }

            return false
        }
        
        
        @JvmStatic
        fun parseIpv6(beginIndex: Int, endIndex: Int, input: String): InetAddress? {
            val address = ByteArray(16)
            var index = beginIndex
            var pieceIndex = 0
            var compressIndex = -1
            var groupOffset = -1
            loop@ while (index < endIndex) {
                if (pieceIndex == 16) {
                    // too many pieces?
                    return null
                }

                val next = index + 2
                if (next <= endIndex && input.startsWith("::", index)) {
                    // Compression "::" delimiter, which is anywhere in the input, including its
                    // first position.
                    if (compressIndex != -1) {
                        // Multiple compression "::" delimiters? Invalid!
                        return null
                    }
                    pieceIndex += 2
                    compressIndex = pieceIndex
                    // A trailing '::' ends parsing, and the tail shift then moves nothing.
                    if (next == endIndex) break
                    groupOffset = next
                } else {
                    if (pieceIndex != 0) {
                        if (input.startsWith(":", index)) {
                            index++
                        } else if (!input.startsWith(".", index)) {
                            // Invalid character!
                            return null
                        } else {
                            // Decode an embedded IPv4 address.
                            var byteIndex = pieceIndex - 2
                            // The dotted quad overwrites the group just parsed as hex, because its
                            // first octet was read as that group and groupOffset still points at
                            // its start.
                            val ipv4Start = byteIndex
                            while (groupOffset < endIndex) {
                                if (byteIndex == 16) {
                                    // too many pieces?
                                    return null
                                }
                                if (byteIndex != ipv4Start) {
                                    if (input[groupOffset] != '.') {
                                        return null
                                    }
                                    groupOffset++
                                }
                                var octet = 0
                                var digitIndex = groupOffset
                                while (digitIndex < endIndex) {
                                    val c = input[digitIndex]
                                    if (c < '0' || c > '9') {
                                        break
                                    }
                                    // Leading zeros are rejected.
                                    if (octet == 0 && groupOffset != digitIndex) {
                                        return null
                                    }
                                    octet = octet * 10 + (c - '0')
                                    if (octet > 255) {
                                        return null
                                    }
                                    digitIndex++
                                }
                                if (digitIndex - groupOffset == 0) {
                                    return null
                                }
                                address[byteIndex++] = octet.toByte()
                                groupOffset = digitIndex
                            }
                            // Exactly four octets must end at pieceIndex + 2.
                            if (byteIndex != pieceIndex + 2) {
                                // Wrong number of octets!
                                return null
                            }
                            pieceIndex += 2
                            break@loop // Success!!
                        }
                    }
                    groupOffset = index
                }

                var value = 0
                index = groupOffset
                while (index < endIndex) {
                    // parseHexDigit gives -1 for a non-hex character, which ends the group.
                    val hexDigit = input[index].parseHexDigit()
                    if (hexDigit == -1) break
                    value = (value shl 4) + hexDigit
                    index++
                }
                val groupLength = index - groupOffset
                if (groupLength == 0 || groupLength > 4) {
                    // Empty or too long!
                    return null
                }
                // Groups are stored big-endian; at most four digits keep value within 16 bits.
                address[pieceIndex++] = (value.ushr(8) and 255).toByte()
                address[pieceIndex++] = (value and 255).toByte()
            }

            if (pieceIndex != 16) {
                if (compressIndex == -1) {
                    // Invalid address!
                    return null
                }
                val compressedLength = pieceIndex - compressIndex
                System.arraycopy(address, compressIndex, address, 16 - compressedLength, compressedLength)
                Arrays.fill(address, compressIndex, 16 - pieceIndex + compressIndex, 0.toByte())
            }

            return InetAddress.getByAddress(address)
        }
        
        @JvmStatic
        fun roundHalfUp(value: Float): Int {
            // Adds 0.5 away from zero before truncating, so 2.5 gives 3 and -2.5 gives -3.
            return (value + if (value < 0) -0.5f else 0.5f).toInt()
        }
        
        @JvmStatic
        fun sumArray(arrayToSum: IntArray): Int {
            // Int addition wraps on overflow.
            var sum = 0
            for (c in arrayToSum) {
                sum += c
            }
            return sum
        }

        @JvmStatic
        fun distanceFloat(startX: Float, startY: Float, endX: Float, endY: Float): Float {
            // The differences become Double before squaring, so the products do not lose range.
            val xDiff = (startX - endX).toDouble()
            val yDiff = (startY - endY).toDouble()
            return sqrt(xDiff * xDiff + yDiff * yDiff).toFloat()
        }

        @JvmStatic
        fun distanceInt(startX: Int, startY: Int, endX: Int, endY: Int): Float {
            val xDiff = (startX - endX).toDouble()
            val yDiff = (startY - endY).toDouble()
            return sqrt(xDiff * xDiff + yDiff * yDiff).toFloat()
        }
        
        @JvmStatic
        fun randomAlphanumeric() = buildString {
    val chars = listOf('a'..'z', 'A'..'Z', '0'..'9').flatMap { list ->
        list.asSequence()
    }
    repeat(10) {
        append(chars.random())
    }
}


        @JvmStatic
        fun channelTitle(context: Context, user: User?): String {
            // Int.MAX_VALUE means the title is never shortened, and the 'you' check is off.
            return channelTitleLimited(context, user, false, Int.MAX_VALUE)
        }
        
        @JvmStatic
        fun channelTitleLimited(context: Context, user: User?, lookForYou: Boolean, maxLength: Int): String {
            var title = context.getString(R.string.sb_text_channel_list_title_unknown)

            if (user == null) {
                return title
            }

            if (lookForYou && user.authUser.userId != null && ChatManager.currentUser != null
                && user.authUser.userId == ChatManager.currentUser!!.authUser.userId) {
                title = context.getString(R.string.sb_text_you)
            } else if (!TextUtils.isEmpty(user.authUser.nickname)) {
                title = user.authUser.nickname
            }

            // shorten title if needed
            if (title.length > maxLength) {
                val endSymbol = context.getString(R.string.sb_text_ellipsis)
                return title.substring(0, maxLength) + endSymbol
            }

            return title
        }
        
        @JvmStatic
        fun nextLongInRange(random: Random, range: LongRange): Long {
            if (range.first > range.last) {
                throw IllegalArgumentException("Cannot get random in empty range: $range")
            }

            // nextLong(from, until) excludes until, so these branches avoid overflowing last + 1:
            // 5..Long.MAX_VALUE draws from [4, MAX) and adds 1, and only the full Long range falls
            // to plain nextLong().
            return if (range.last < Long.MAX_VALUE) {
                random.nextLong(range.first, range.last + 1)
            } else if (range.first > Long.MIN_VALUE) {
                random.nextLong(range.first - 1, range.last) + 1
            } else {
                random.nextLong()
            }
        }

        @JvmStatic
        fun String.toCanonicalHost(): String? {
            if (!this.contains(":")) {
                try {
                    val result = IDN.toASCII(this)
                    val lowercase = result.lowercase(Locale.US)
                    if (lowercase.isNotEmpty()) {
                        // Characters that delimit URL parts may not appear in a host.
                        val forbidden = " #%/:?@[\\]"

                        // Reject control characters and characters that are not allowed in a host.
                        for (c in lowercase) {
                            if (c.code <= 0x1f || c.code >= 0x7f) {
                                return null
                            }

                            if (forbidden.indexOf(c) != -1) {
                                return null
                            }
                        }

                        return lowercase
                    }
                } catch (_: IllegalArgumentException) {
                    // Invalid host name.
                }

                return null
            }

            // IPv6 address, possibly in brackets.
            val address: InetAddress? = if (this.startsWith("[")
                && this.endsWith("]")) {
                // Brackets are stripped before parsing; an unbracketed literal is parsed whole.
                parseIpv6(1, this.length - 1, this)
            } else {
                parseIpv6(0, this.length, this)
            }

            if (address == null) {
                return null
            }

            val addressBytes = address.address
            if (addressBytes.size == 16) {
                // IPv6 address.
                // Find the start and length of the longest run of zero groups that is at least 4 bytes long.
                var consecutiveZeroBytecount = 0
                var startOfZeroBytes: Int
                var i = 0
                var index = -1
                while (i < addressBytes.size) {
                    startOfZeroBytes = i
                    // The scan moves in two-byte groups; strict > keeps the first of equally long
                    // runs, and a single zero group is never compressed.
                    while (i < addressBytes.size && addressBytes[i] == 0.toByte() && addressBytes[i + 1] == 0.toByte()) {
                        i += 2
                    }

                    val length = i - startOfZeroBytes
                    if (length > consecutiveZeroBytecount && length >= 4) {
                        consecutiveZeroBytecount = length
                        index = startOfZeroBytes
                    }

                    i += 2
                }

                val out = Buffer()

                // Output the individual groups.
                i = 0
                while (i < addressBytes.size) {
                    // Have we reached the compressed zero sequence?
                    if (i == index) {
                        // At index 0 this colon plus the next group's colon gives '::1'; in the
                        // middle the next group's colon makes 'a::b', so 2001:db8:0:0:0:0:0:1
                        // becomes 2001:db8::1.
                        out.writeByte(':'.code)
                        i += consecutiveZeroBytecount

                        // If the zero sequence extends to the end of the address, the output ends with "::".
                        if (i == 16) {
                            out.writeByte(':'.code)
                        }

                        continue
                    }

                    if (i > 0) {
                        out.writeByte(':'.code)
                    }

                    // Merge two bytes into a group and output it in hex.
                    val number = (addressBytes[i].toInt() and 0xff shl 8) or (addressBytes[i + 1].toInt() and 0xff)
                    // Each group is written in hex without leading zeros.
                    out.writeHexadecimalUnsignedLong(number.toLong())

                    i += 2
                }

                return out.readUtf8()
            } else if (addressBytes.size == 4) {
                // IPv4 address.
                return address.hostAddress
            }

            // Only sizes 16 and 4 return; a 4-byte result comes from an IPv4-mapped literal and is
            // given back by hostAddress in dotted form.
            throw AssertionError("Invalid IPv6 address: '$this'")
        }

        @JvmStatic
        fun orientationFromDegrees(degrees: Int): Orientation {
            // 360 is treated like 0; any other value than 0, 90, 180, 270 or 360 throws.
            return when (degrees) {
                0, 360 -> Orientation.Vertical.Normal
                90 -> Orientation.Horizontal.Normal
                180 -> Orientation.Vertical.Reverse
                270 -> Orientation.Horizontal.Reverse
                else -> throw IllegalArgumentException("Cannot convert $degrees to absolute Orientation.")
            }
        }
    }
}
