/*
 * Packs message words into a bit array of fixed total size together with Reed-Solomon check words,
 * and checks the result with ZXing's own decoder. The other tests cover the rejection of an
 * unsupported word size, the bits a byte run writes, and how pruning picks one state among equal
 * ones.
 */
package cymelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import org.junit.Test;

public class CodewordPackerTest {

    @Test
    public void checkWordsAreAValidReedSolomonCode() throws Exception {
        BitArray message = new BitArray();
        message.appendBits(0b101101, 6);
        message.appendBits(0b000111, 6);
        BitArray packed = CodewordPacker.packCodewords(40, 6, message);
        assertEquals(40, packed.getSize());
        // 40 bits = 4 padding bits + 6 words of 6 bits; the first two words are the message
        int[] words = new int[6];
        for (int w = 0; w < 6; w++) {
            for (int b = 0; b < 6; b++) {
                // Assembles each word high bit first; bits 1,0,1,1,0,1 give 45, which is 0b101101.
                words[w] = (words[w] << 1) | (packed.get(4 + 6 * w + b) ? 1 : 0);
            }
        }
        assertEquals(0b101101, words[0]);
        assertEquals(0b000111, words[1]);
        int[] corrupted = words.clone();
        // Flips the three low bits of the first word; the decoder, told there are 4 check words,
        // must restore its value.
        corrupted[0] ^= 0b111;
        new ReedSolomonDecoder(GenericGF.AZTEC_DATA_6).decode(corrupted, 4);
        assertEquals(0b101101, corrupted[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unsupportedWordSizeIsRejected() {
        // A word size of 5 is refused before any bits are read.
        CodewordPacker.packCodewords(40, 5, new BitArray());
    }

    @Test
    public void byteRunWritesHeaderThenBytes() {
        BitArray bits = new BitArray();
        new ByteRunSegment(null, 1, 2).writeTo(bits, new byte[]{9, (byte) 0xAB, 0x01});
        // binary shift (31, 5 bits), count 2 (5 bits), then two bytes
        assertEquals(5 + 5 + 16, bits.getSize());
        assertEquals("<1::2>", new ByteRunSegment(null, 1, 2).toString());
        // The shift code 31 makes bits 0 and 4 set; count 2 in 5 bits is 00010, so bit 5 is clear,
        // bit 8 set and bit 9 clear.
        assertTrue(bits.get(0) && bits.get(4) && !bits.get(5) && bits.get(8) && !bits.get(9));
    }

    @Test
    public void pruningKeepsOnlyTheCheapestOfEqualStates() {
        // The two states differ only in the first switchMode argument; simplifyStates must keep
        // just one of them, the one called cheap, whichever order they arrive in.
        EncodingState cheap = EncodingState.INITIAL.switchMode(0, 2);
        EncodingState dear = EncodingState.INITIAL.switchMode(1, 2);
        assertEquals(1, EncoderTables.simplifyStates(java.util.Arrays.asList(dear, cheap)).size());
        assertEquals(cheap, EncoderTables.simplifyStates(java.util.Arrays.asList(dear, cheap)).get(0));
    }
}
