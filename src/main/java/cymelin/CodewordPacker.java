/*
 * Builds parts of an Aztec symbol from zxing primitives. markCorners sets square rings and a few
 * corner cells in a BitMatrix. packCodewords cuts a message bit stream into fixed-size words and
 * adds Reed-Solomon check words over the field that matches the word size. WORD_SIZE gives the
 * word size for a layer count, and the two methods share no state.
 */
package cymelin;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

public final class CodewordPacker {
    // Codeword size in bits by layer count
    public static final int[] WORD_SIZE = {
        4, 6, 6, 8, 8, 8, 8, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10,
        10, 10, 10, 10, 10, 10, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12
    };

    /**
     * Rings are drawn at every even distance below size, each as the four sides of a square around
     * center, so size 5 gives rings of side 1, 5 and 9. Three cells are then set at the top-left
     * corner at distance size, two at the top-right, and one on the right edge just above the
     * bottom-right.
     */
    public static void markCorners(BitMatrix grid, int center, int size) {
        int ring;
        for(ring = 0; ring < size; ring += 2) {
            int low = center - ring;
            int position;
            for(position = low; position <= center + ring; ++position) {
                grid.set(position, low);
                grid.set(position, center + ring);
                grid.set(low, position);
                grid.set(center + ring, position);
            }
        }

        int corner = center - size;
        grid.set(corner, corner);
        grid.set(corner + 1, corner);
        grid.set(corner, corner + 1);
        grid.set(center + size, corner);
        grid.set(center + size, corner + 1);
        grid.set(center + size, center + size - 1);
    }

    public static BitArray packCodewords(int totalBits, int wordSize, BitArray message) {
        GenericGF field;
        switch(wordSize) {
            case 4: {
                field = GenericGF.AZTEC_PARAM;
                break;
            }
            case 6: {
                field = GenericGF.AZTEC_DATA_6;
                break;
            }
            case 8: {
                field = GenericGF.AZTEC_DATA_8;
                break;
            }
            case 10: {
                field = GenericGF.AZTEC_DATA_10;
                break;
            }
            case 12: {
                field = GenericGF.AZTEC_DATA_12;
                break;
            }
            default: {
                StringBuilder error = new StringBuilder("Unsupported word size ");
                error.append(wordSize);
                throw new IllegalArgumentException(error.toString());
            }
        }

        ReedSolomonEncoder encoder = new ReedSolomonEncoder(field);
        // Example: 100 total bits with 6-bit words gives 16 words. A 60-bit message fills 10 of
        // them, the other 6 become check words, and 4 leading zero bits make the result exactly
        // 100 bits.
        int totalWords = totalBits / wordSize;
        int[] words = new int[totalWords];
        // Only whole words are read from the message, so trailing bits that do not fill a word are
        // not packed.
        int messageWords = message.getSize() / wordSize;
        int index = 0;
        int word;
        for(word = 0; word < messageWords; ++word) {
            int value = 0;
            int bit;
            for(bit = 0; bit < wordSize; ++bit) {
                int position = (wordSize * word + bit);
                boolean set = message.get(position);
                int bitValue = 1;
                if(!set) {
                    bitValue = 0;
                }

                // Most significant bit first
                value |= bitValue << wordSize - bit - 1;
            }

            words[word] = value;
        }

        // Fills the remaining words with error correction codewords
        encoder.encode(words, totalWords - messageWords);
        BitArray result = new BitArray();
        result.appendBits(0, totalBits % wordSize);
        while(index < totalWords) {
            result.appendBits(words[index], wordSize);
            ++index;
        }

        return result;
    }
}
