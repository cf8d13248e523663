package app.util;

/**
 * Lookup tables for hex formatting: byteTable[b] holds the two lowercase hex digits of b, the high
 * digit in bits 8-15 and the low digit in bits 0-7.
 */
public final class CodecTables {
    public static final int[] byteTable = new int[256];

    static {
        final String digits = "0123456789abcdef";
        for (int b = 0; b < 256; b++) {
            byteTable[b] = (digits.charAt(b >> 4) << 8) | digits.charAt(b & 15);
        }
    }

    private CodecTables() {
    }
}
