/*
 * Feeds StreamDecoder hand-built bit streams and checks the decoded text, in which each
 * application identifier appears in parentheses. Numeric pairs are written with the helper, and
 * mode latches and characters are appended as raw bit groups.
 */
package app.barcode.decode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

import org.junit.Test;

public class StreamDecoderTest {

    /** Digit pair in numeric mode: 8 + 11 * first + second, 7 bits; 10 is FNC1. */
    private static void pair(BitArray bits, int first, int second) {
        // For pair(1, 0) the value is 8 + 11 + 0 = 19. For 7 followed by FNC1 it is 8 + 77 + 10 =
        // 95, which still fits in 7 bits.
        bits.appendBits(8 + 11 * first + second, 7);
    }

    @Test
    public void decodesVariableLengthFieldAcrossNumericAndAlphanumericModes() throws Exception {
        BitArray bits = new BitArray();
        pair(bits, 1, 0);          // AI 10
        bits.appendBits(0, 4);     // latch to alphanumeric
        // After the latch, letters take 6 bits and digits take 5.
        bits.appendBits(32, 6);    // A
        bits.appendBits(33, 6);    // B
        bits.appendBits(6, 5);     // 1
        bits.appendBits(7, 5);     // 2
        // Decoding starts at bit 0 with an empty builder. AI 10 runs to the end of the stream,
        // across the mode change.
        assertEquals("(10)AB12", new StreamDecoder(bits).decode(0, new StringBuilder()));
    }

    @Test
    public void fnc1EndsAFixedFieldAndTheNextFieldFollows() throws Exception {
        BitArray bits = new BitArray();
        // AI 11 holds a fixed six digits, so the decoder reads the next AI straight after 991231
        // with no separator.
        pair(bits, 1, 1);          // AI 11, date 991231
        pair(bits, 9, 9);
        pair(bits, 1, 2);
        pair(bits, 3, 1);
        pair(bits, 2, 1);          // AI 21, serial 7
        // AI 21 has a variable length, so the FNC1 marks where its single-digit serial ends.
        pair(bits, 7, 10);         // 7 then FNC1
        assertEquals("(11)991231(21)7", new StreamDecoder(bits).decode(0, new StringBuilder()));
    }

    @Test
    public void isoModeDecodesLowerCase() throws Exception {
        BitArray bits = new BitArray();
        pair(bits, 2, 1);          // AI 21
        bits.appendBits(0, 4);     // to alphanumeric
        // This latch is reached from alphanumeric mode, and characters then take 7 bits.
        bits.appendBits(4, 5);     // latch 00100 to ISO/IEC 646
        bits.appendBits(90, 7);    // a
        bits.appendBits(91, 7);    // b
        assertEquals("(21)ab", new StreamDecoder(bits).decode(0, new StringBuilder()));
    }

    @Test(expected = NotFoundException.class)
    public void unknownApplicationIdentifierIsRejected() throws Exception {
        BitArray bits = new BitArray();
        pair(bits, 1, 4);          // AI 14 does not exist
        pair(bits, 1, 2);
        // An identifier missing from the decoder's table makes decoding fail instead of emitting
        // raw digits.
        new StreamDecoder(bits).decode(0, new StringBuilder());
    }
}
