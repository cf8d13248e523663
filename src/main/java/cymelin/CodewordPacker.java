package cymelin;

import bits.BitBuffer;
import bits.BitGrid;
import galois.ErrorCorrectionEncoder;
import galois.GaloisField;

public final class CodewordPacker {
    public static final int[] EMPTY = {};

    public static void markCorners(BitGrid grid, int center, int size) {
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

    public static BitBuffer packCodewords(int totalBits, int wordSize, BitBuffer message) {
        GaloisField field;
        switch(wordSize) {
            case 4: {
                field = GaloisField.FIELD_4;
                break;
            }
            case 6: {
                field = GaloisField.FIELD_6;
                break;
            }
            case 8: {
                field = GaloisField.FIELD_8;
                break;
            }
            case 10: {
                field = GaloisField.FIELD_10;
                break;
            }
            case 12: {
                field = GaloisField.FIELD_12;
                break;
            }
            default: {
                StringBuilder error = new StringBuilder("Unsupported word size ");
                error.append(wordSize);
                throw new IllegalArgumentException(error.toString());
            }
        }

        ErrorCorrectionEncoder encoder = new ErrorCorrectionEncoder(field);
        int totalWords = totalBits / wordSize;
        int[] words = new int[totalWords];
        int messageWords = message.size / wordSize;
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
        encoder.encode(totalWords - messageWords, words);
        BitBuffer result = new BitBuffer();
        result.appendBits(0, totalBits % wordSize);
        while(index < totalWords) {
            result.appendBits(words[index], wordSize);
            ++index;
        }

        return result;
    }
}
