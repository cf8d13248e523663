package cymelin;

import java.util.Arrays;

/**
 * Aztec mode tables. Modes: 0 upper, 1 lower, 2 digit, 3 mixed, 4 punctuation. A latch entry holds
 * its bit count in the high 16 bits and the code to write in the low 16 bits.
 */
public final class Alignment {
    public static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    public static final int[][] LATCH_TABLE = {
        {
            0,
            (5 << 16) + 28,              // upper -> lower
            (5 << 16) + 30,              // upper -> digit
            (5 << 16) + 29,              // upper -> mixed
            (10 << 16) + (29 << 5) + 30, // upper -> mixed -> punct
        },
        {
            (9 << 16) + (30 << 4) + 14,  // lower -> digit -> upper
            0,
            (5 << 16) + 30,              // lower -> digit
            (5 << 16) + 29,              // lower -> mixed
            (10 << 16) + (29 << 5) + 30, // lower -> mixed -> punct
        },
        {
            (4 << 16) + 14,              // digit -> upper
            (9 << 16) + (14 << 5) + 28,  // digit -> upper -> lower
            0,
            (9 << 16) + (14 << 5) + 29,  // digit -> upper -> mixed
            (14 << 16) + (14 << 10) + (29 << 5) + 30, // digit -> upper -> mixed -> punct
        },
        {
            (5 << 16) + 29,              // mixed -> upper
            (5 << 16) + 28,              // mixed -> lower
            (10 << 16) + (29 << 5) + 30, // mixed -> upper -> digit
            0,
            (5 << 16) + 30,              // mixed -> punct
        },
        {
            (5 << 16) + 31,              // punct -> upper
            (10 << 16) + (31 << 5) + 28, // punct -> upper -> lower
            (10 << 16) + (31 << 5) + 30, // punct -> upper -> digit
            (10 << 16) + (31 << 5) + 29, // punct -> upper -> mixed
            0,
        },
    };

    // Shift code from mode x to mode y for one character, or -1 where there is no shift
    public static final int[][] SHIFT_TABLE = new int[6][6];

    static {
        for (int[] table : SHIFT_TABLE) {
            Arrays.fill(table, -1);
        }
        SHIFT_TABLE[0][4] = 0;
        SHIFT_TABLE[1][4] = 0;
        SHIFT_TABLE[1][0] = 28;
        SHIFT_TABLE[3][4] = 0;
        SHIFT_TABLE[2][4] = 0;
        SHIFT_TABLE[2][0] = 15;
    }

    private Alignment() {
    }
}
