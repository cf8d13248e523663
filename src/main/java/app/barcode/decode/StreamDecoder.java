/*
 * Reads a BitArray as a run of text segments, each decoded by switching among numeric,
 * alphanumeric and ISO/IEC 646 modes. decode calls decodeSegment repeatedly from a bit position,
 * passes each segment's text through SegmentConverter.convert, and carries a trailing numeric
 * value into the start of the next segment. The three mode decoders share the mutable state and
 * the result buffer: they advance state.position as they consume bits and set state.mode when they
 * meet a switch pattern. Because the mode is never reset between segments, each new segment
 * resumes in the mode the previous one ended in.
 */
package app.barcode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class StreamDecoder {

    /**
     * Current bit position and mode. It starts at position 0 in NUMERIC mode; decodeSegment resets
     * the position on each call, while the mode carries over.
     */
    public final DecodeState state;

    /**
     * Text of the segment being decoded; it is cleared at the start of each decodeSegment call and
     * reused across calls.
     */
    public final StringBuilder result;

    public final BitArray bits;

    public StreamDecoder(BitArray bits) {
        DecodeState decodeState = new DecodeState();
        decodeState.position = 0;
        decodeState.mode = DecodeState.Mode.NUMERIC;
        this.state = decodeState;
        this.result = new StringBuilder();
        this.bits = bits;
    }

    /**
     * Appends each converted segment to outFinalResult and returns its whole contents, so text
     * already in the builder is kept. The loop ends when a segment finishes where it started; for
     * example, once position equals bits.getSize(), the numeric decoder finds no bits, nothing
     * moves, and nextPosition equals position.
     */
    public String decode(int position, StringBuilder outFinalResult) throws NotFoundException, FormatException {
        String preceedingAI = null;

        while (true) {
            DecodeResult decodeResult = decodeSegment(position, preceedingAI);
            String segment = SegmentConverter.convert(decodeResult.text);
            if (segment != null) {
                outFinalResult.append(segment);
            }
            // A value that ended the segment is handed to the next decodeSegment as text and
            // written at the front of its result; without a value, the next segment starts empty.
            preceedingAI = decodeResult.hasValue ? String.valueOf(decodeResult.value) : null;

            // Parse work is done.
            if (position == decodeResult.nextPosition) {
                break;
            }
            // Move to next block.
            position = decodeResult.nextPosition;
        }

        return outFinalResult.toString();
    }

    /**
     * Runs the decoder for the current mode repeatedly until one reports done or a pass leaves
     * state.position unchanged. A mode switch counts as progress because it moves the position
     * past the switch pattern.
     */
    public DecodeResult decodeSegment(int position, String currPreceedingAI) throws FormatException {
        result.setLength(0);
        if (currPreceedingAI != null) {
            result.append(currPreceedingAI);
        }
        state.position = position;
        SegmentResult segmentResult;
        boolean progressed;
        do {
            int oldPosition = state.position;
            if (state.mode == DecodeState.Mode.ALPHA) {
                segmentResult = decodeAlphaSegment();
            } else if (state.mode == DecodeState.Mode.ISO_IEC_646) {
                segmentResult = decodeIsoSegment();
            } else {
                segmentResult = decodeNumericSegment();
            }
            // A pass that neither consumed bits nor switched mode would repeat with identical
            // state, so it ends the loop.
            progressed = oldPosition != state.position;
        } while (progressed && !segmentResult.done);

        // segmentResult.result is null when the loop stopped for lack of progress; the text
        // gathered so far is then returned without a value.
        DecodeResult rtn = segmentResult.result;
        if (rtn != null && rtn.hasValue) {
            return new DecodeResult(state.position, result.toString(), rtn.value);
        }
        return new DecodeResult(state.position, result.toString());
    }

    /**
     * Consumes characters while the next five bits are 5 to 15 or the next six bits are 16 to 62,
     * then checks for a switch pattern. It returns done only on '$'; otherwise it returns
     * not-done, and decodeSegment stops once a later pass leaves the position unchanged.
     */
    private SegmentResult decodeAlphaSegment() {
        while (true) {
            int position = state.position;
            boolean isAlpha = false;
            if (position + 5 <= bits.getSize()) {
                int fiveBitValue = StreamDecoder.readBits(position, 5, bits);
                if (fiveBitValue >= 5 && fiveBitValue < 16) {
                    isAlpha = true;
                } else if (position + 6 <= bits.getSize()) {
                    int sixBitValue = StreamDecoder.readBits(position, 6, bits);
                    isAlpha = sixBitValue >= 16 && sixBitValue < 63;
                }
            }
            if (!isAlpha) {
                break;
            }
            CharResult c = decodeAlphanumeric(position);
            state.position = c.nextPosition;

            // '$' ends the segment
            if (c.character == '$') {
                return new SegmentResult(new DecodeResult(c.nextPosition, result.toString()), true);
            }
            result.append(c.character);
        }

        // Three zero bits switch to numeric, the latch pattern switches to ISO/IEC 646
        boolean toNumeric = false;
        if (state.position + 3 <= bits.getSize()) {
            toNumeric = true;
            for (int i = 0; i < 3; i++) {
                if (bits.get(state.position + i)) {
                    toNumeric = false;
                    break;
                }
            }
        }
        if (toNumeric) {
            state.position += 3;
            state.mode = DecodeState.Mode.NUMERIC;
        } else if (isFillerAt(state.position)) {
            // Near the end the latch may be shorter than 5 bits, so position is clamped to
            // bits.getSize().
            if (state.position + 5 < bits.getSize()) {
                state.position += 5;
            } else {
                state.position = bits.getSize();
            }
            state.mode = DecodeState.Mode.ISO_IEC_646;
        }
        return new SegmentResult(null, false);
    }

    /**
     * Same structure as the alphanumeric decoder, but a character may take 5, 7 or 8 bits
     * (five-bit 5 to 15, seven-bit 64 to 115 or eight-bit 232 to 252), and the latch leads to
     * ALPHA.
     */
    private SegmentResult decodeIsoSegment() throws FormatException {
        while (true) {
            int position = state.position;
            boolean isIso = false;
            if (position + 5 <= bits.getSize()) {
                int fiveBitValue = StreamDecoder.readBits(position, 5, bits);
                if (fiveBitValue >= 5 && fiveBitValue < 16) {
                    isIso = true;
                } else if (position + 7 <= bits.getSize()) {
                    int sevenBitValue = StreamDecoder.readBits(position, 7, bits);
                    if (sevenBitValue >= 64 && sevenBitValue < 116) {
                        isIso = true;
                    } else if (position + 8 <= bits.getSize()) {
                        int eightBitValue = StreamDecoder.readBits(position, 8, bits);
                        isIso = eightBitValue >= 232 && eightBitValue < 253;
                    }
                }
            }
            if (!isIso) {
                break;
            }
            CharResult c = decodeIsoIec646(position);
            state.position = c.nextPosition;

            // '$' ends the segment
            if (c.character == '$') {
                return new SegmentResult(new DecodeResult(c.nextPosition, result.toString()), true);
            }
            result.append(c.character);
        }

        // Three zero bits switch to numeric, the latch pattern switches to alphanumeric
        boolean toNumeric = false;
        if (state.position + 3 <= bits.getSize()) {
            toNumeric = true;
            for (int i = 0; i < 3; i++) {
                if (bits.get(state.position + i)) {
                    toNumeric = false;
                    break;
                }
            }
        }
        if (toNumeric) {
            state.position += 3;
            state.mode = DecodeState.Mode.NUMERIC;
        } else if (isFillerAt(state.position)) {
            if (state.position + 5 < bits.getSize()) {
                state.position += 5;
            } else {
                state.position = bits.getSize();
            }
            state.mode = DecodeState.Mode.ALPHA;
        }
        return new SegmentResult(null, false);
    }

    /**
     * Consumes digit pairs from 7-bit groups, or from a final 4-bit group when fewer than 7 bits
     * remain. It returns done when a digit equals 10, which marks the segment end here, and
     * returns not-done when the next bits are not numeric, after switching to ALPHA if the next
     * bits (up to four) are all zero.
     */
    private SegmentResult decodeNumericSegment() {
        while (true) {
            int position = state.position;
            boolean isNumeric;
            // With 7 or more bits left, the group is numeric unless its first four bits are all
            // zero; with fewer, it is numeric when at least four bits remain.
            if (position + 7 <= bits.getSize()) {
                isNumeric = false;
                for (int i = 0; i < 3; i++) {
                    if (bits.get(position + i)) {
                        isNumeric = true;
                        break;
                    }
                }
                if (!isNumeric) {
                    isNumeric = bits.get(position + 3);
                }
            } else {
                isNumeric = position + 4 <= bits.getSize();
            }

            if (!isNumeric) {
                // Up to four zero bits switch to alphanumeric
                boolean toAlpha = false;
                if (state.position + 1 <= bits.getSize()) {
                    toAlpha = true;
                    for (int i = 0; i < 4 && state.position + i < bits.getSize(); i++) {
                        if (bits.get(state.position + i)) {
                            toAlpha = false;
                            break;
                        }
                    }
                }
                // Example: with two bits left, both zero, only those two are checked and the mode
                // switches to ALPHA.
                if (toAlpha) {
                    state.mode = DecodeState.Mode.ALPHA;
                    state.position += 4;
                }
                return new SegmentResult(null, false);
            }

            SegmentSize segmentSize;
            if (state.position + 7 > bits.getSize()) { // -> section ends with a partial byte
                int encodedNumeric = StreamDecoder.readBits(state.position, 4, bits);
                // A 4-bit value of 0 yields digits 10 and 10, ending the segment without a value.
                // Any other value v yields first digit v - 1 and second digit 10; for example,
                // 0101 appends 4. Either way the position jumps to the end of the bits.
                if (encodedNumeric == 0) {
                    segmentSize = new SegmentSize(bits.getSize(), 10, 10);
                } else {
                    segmentSize = new SegmentSize(bits.getSize(), --encodedNumeric, 10);
                }
            } else {
                // Each 7-bit group holds 8 + 11 * first + second, with each digit 0 to 10.
                // Example: 0010100 is 20, so pair 12 gives digits 1 and 1.
                int pairValue = StreamDecoder.readBits(state.position, 7, bits) - 8;
                segmentSize = new SegmentSize(state.position + 7, pairValue / 11, pairValue % 11);
            }
            int nextPosition = segmentSize.nextPosition;
            state.position = nextPosition;
            int firstDigit = segmentSize.firstDigit;
            int secondDigit = segmentSize.secondDigit;

            // A first digit of 10 ends the segment
            if (firstDigit == 10) {
                // A second digit of 0 to 9 is returned as the value that decode carries into the
                // next segment; for example, group value 126 gives pair 118, first digit 10 and
                // value 8.
                DecodeResult decodeResult = secondDigit == 10
                        ? new DecodeResult(nextPosition, result.toString())
                        : new DecodeResult(nextPosition, result.toString(), secondDigit);
                return new SegmentResult(decodeResult, true);
            }
            result.append(firstDigit);

            // A second digit of 10 ends the segment after the first digit has already been
            // appended, with no carried value.
            if (secondDigit == 10) {
                return new SegmentResult(new DecodeResult(state.position, result.toString()), true);
            }
            result.append(secondDigit);
        }
    }

    /**
     * Five-bit values 5 to 14 map to '0' to '9' (value + 43) and 15 maps to '$'. Otherwise,
     * six-bit values 32 to 57 map to 'A' to 'Z' (value + 33) and 58 to 62 map to the five marks
     * below. The returned position advances by the width that was matched.
     */
    private CharResult decodeAlphanumeric(int position) {
        int fiveBitValue = StreamDecoder.readBits(position, 5, bits);
        if (fiveBitValue == 15) {
            return new CharResult('$', position + 5);
        }
        if (fiveBitValue >= 5 && fiveBitValue < 15) {
            return new CharResult((char) (fiveBitValue + 43), position + 5);
        }
        int sixBitValue = StreamDecoder.readBits(position, 6, bits);
        if (sixBitValue >= 32 && sixBitValue < 58) {
            return new CharResult((char) (sixBitValue + 33), position + 6);
        }
        char c;
        switch (sixBitValue) {
            case 58:
                c = '*';
                break;
            case 59:
                c = ',';
                break;
            case 60:
                c = '-';
                break;
            case 61:
                c = '.';
                break;
            case 62:
                c = '/';
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: "
                        .concat(String.valueOf(sixBitValue)));
        }
        return new CharResult(c, position + 6);
    }

    /**
     * Uses the same five-bit digits and '$' as decodeAlphanumeric. Seven-bit 64 to 89 become 'A'
     * to 'Z' (value + 1), 90 to 115 become 'a' to 'z' (value + 7), and eight-bit 232 to 252 come
     * from the table below; any other eight-bit value throws FormatException.
     */
    private CharResult decodeIsoIec646(int position) throws FormatException {
        int fiveBitValue = StreamDecoder.readBits(position, 5, bits);
        if (fiveBitValue == 15) {
            return new CharResult('$', position + 5);
        }
        if (fiveBitValue >= 5 && fiveBitValue < 15) {
            return new CharResult((char) (fiveBitValue + 43), position + 5);
        }
        int sevenBitValue = StreamDecoder.readBits(position, 7, bits);
        if (sevenBitValue >= 64 && sevenBitValue < 90) {
            return new CharResult((char) (sevenBitValue + 1), position + 7);
        }
        if (sevenBitValue >= 90 && sevenBitValue < 116) {
            return new CharResult((char) (sevenBitValue + 7), position + 7);
        }
        char c;
        switch (StreamDecoder.readBits(position, 8, bits)) {
            case 232:
                c = '!';
                break;
            case 233:
                c = '"';
                break;
            case 234:
                c = '%';
                break;
            case 235:
                c = '&';
                break;
            case 236:
                c = '\'';
                break;
            case 237:
                c = '(';
                break;
            case 238:
                c = ')';
                break;
            case 239:
                c = '*';
                break;
            case 240:
                c = '+';
                break;
            case 241:
                c = ',';
                break;
            case 242:
                c = '-';
                break;
            case 243:
                c = '.';
                break;
            case 244:
                c = '/';
                break;
            case 245:
                c = ':';
                break;
            case 246:
                c = ';';
                break;
            case 247:
                c = '<';
                break;
            case 248:
                c = '=';
                break;
            case 249:
                c = '>';
                break;
            case 250:
                c = '?';
                break;
            case 251:
                c = '_';
                break;
            case 252:
                c = ' ';
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new CharResult(c, position + 8);
    }

    /**
     * Reads len bits from start as an unsigned integer, first bit most significant; for example,
     * bits 1, 0, 1 give 5.
     */
    public static int readBits(int start, int len, BitArray bits) {
        int ret = 0;
        for (int i = 0; i < len; i++) {
            if (bits.get(start + i)) {
                ret |= 1 << (len - i - 1);
            }
        }
        return ret;
    }

    // Checks for the bit pattern 00100 within the available bits.
    public boolean isFillerAt(int off) {
        // Returns false when no bit remains at off. With fewer than five bits left, only the bits
        // present are checked, so a tail of 0, 0 counts as the pattern.
        if (off + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 5 && i + off < bits.getSize(); ++i) {
            if (i == 2) {
                if (!bits.get(off + 2)) {
                    return false;
                }
            } else if (bits.get(off + i)) {
                return false;
            }
        }
        return true;
    }
}
