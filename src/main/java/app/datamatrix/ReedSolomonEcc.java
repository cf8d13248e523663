package app.datamatrix;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * Data Matrix ECC 200 error correction: Reed-Solomon over GF(256) with polynomial 0x12D.
 */
public final class ReedSolomonEcc {

    private ReedSolomonEcc() {
    }

    /** Returns the {@code count} error correction codewords of one block of data codewords. */
    public static String createEccBlock(int count, String data) {
        int[] words = new int[data.length() + count];
        for (int i = 0; i < data.length(); i++) {
            words[i] = data.charAt(i);
        }
        new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(words, count);
        StringBuilder ecc = new StringBuilder(count);
        for (int i = data.length(); i < words.length; i++) {
            ecc.append((char) words[i]);
        }
        return ecc.toString();
    }
}
