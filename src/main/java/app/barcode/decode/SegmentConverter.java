/*
 * Parses a GS1 element string left to right: convert looks up the leading AI in four static
 * tables, tried in a fixed order, and field cuts that AI's data off, formats it and calls convert
 * again on the remainder. The two methods recurse once per AI until the remainder is empty, which
 * convert answers with null. The tables are filled once in the static initializer and only read
 * afterwards. Each table value is a two-element array built by fixed or variable.
 */
package app.barcode.decode;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a GS1 element string into its application identifiers, writing each as "(AI)data". The
 * tables give each AI's data length, fixed or up to a maximum (GS1 General Specifications).
 */
public final class SegmentConverter {

    /**
     * Keyed by the first two characters of the input.
     */
    private static final Map<String, int[]> TWO_DIGIT = new HashMap<>();
    private static final Map<String, int[]> THREE_DIGIT = new HashMap<>();
    /**
     * Keyed by the first three characters, though the AI these entries match is four characters
     * long; the fourth character is not looked up.
     */
    private static final Map<String, int[]> THREE_DIGIT_PLUS_DIGIT = new HashMap<>();
    private static final Map<String, int[]> FOUR_DIGIT = new HashMap<>();

    // {length, 1 when the length is a maximum}
    private static int[] fixed(int length) {
        return new int[]{length, 0};
    }

    private static int[] variable(int length) {
        return new int[]{length, 1};
    }

    static {
        TWO_DIGIT.put("00", fixed(18));
        TWO_DIGIT.put("01", fixed(14));
        TWO_DIGIT.put("02", fixed(14));
        TWO_DIGIT.put("10", variable(20));
        TWO_DIGIT.put("11", fixed(6));
        TWO_DIGIT.put("12", fixed(6));
        TWO_DIGIT.put("13", fixed(6));
        TWO_DIGIT.put("15", fixed(6));
        TWO_DIGIT.put("16", fixed(6));
        TWO_DIGIT.put("17", fixed(6));
        TWO_DIGIT.put("20", fixed(2));
        TWO_DIGIT.put("21", variable(20));
        TWO_DIGIT.put("22", variable(29));
        TWO_DIGIT.put("30", variable(8));
        TWO_DIGIT.put("37", variable(8));
        // Fills 90 to 99 inclusive, ten AIs with a maximum of 30.
        for (int i = 90; i <= 99; i++) {
            TWO_DIGIT.put(String.valueOf(i), variable(30));
        }

        THREE_DIGIT.put("240", variable(30));
        THREE_DIGIT.put("241", variable(30));
        THREE_DIGIT.put("242", variable(6));
        THREE_DIGIT.put("250", variable(30));
        THREE_DIGIT.put("251", variable(30));
        THREE_DIGIT.put("253", variable(17));
        THREE_DIGIT.put("254", variable(20));
        THREE_DIGIT.put("400", variable(30));
        THREE_DIGIT.put("401", variable(30));
        THREE_DIGIT.put("402", fixed(17));
        THREE_DIGIT.put("403", variable(30));
        for (int i = 410; i <= 416; i++) {
            THREE_DIGIT.put(String.valueOf(i), fixed(13));
        }
        THREE_DIGIT.put("420", variable(20));
        THREE_DIGIT.put("421", variable(15));
        THREE_DIGIT.put("422", fixed(3));
        THREE_DIGIT.put("423", variable(15));
        THREE_DIGIT.put("424", fixed(3));
        THREE_DIGIT.put("425", fixed(3));
        THREE_DIGIT.put("426", fixed(3));

        // Since lookup uses three characters and four are consumed, both 3103 and 3109 match the
        // 310 entry with six fixed data characters.
        for (int i = 310; i <= 316; i++) {
            THREE_DIGIT_PLUS_DIGIT.put(String.valueOf(i), fixed(6));
        }
        for (int i = 320; i <= 337; i++) {
            THREE_DIGIT_PLUS_DIGIT.put(String.valueOf(i), fixed(6));
        }
        for (int i = 340; i <= 357; i++) {
            THREE_DIGIT_PLUS_DIGIT.put(String.valueOf(i), fixed(6));
        }
        for (int i = 360; i <= 369; i++) {
            THREE_DIGIT_PLUS_DIGIT.put(String.valueOf(i), fixed(6));
        }
        THREE_DIGIT_PLUS_DIGIT.put("390", variable(15));
        THREE_DIGIT_PLUS_DIGIT.put("391", variable(18));
        THREE_DIGIT_PLUS_DIGIT.put("392", variable(15));
        THREE_DIGIT_PLUS_DIGIT.put("393", variable(18));
        THREE_DIGIT_PLUS_DIGIT.put("703", variable(30));

        FOUR_DIGIT.put("7001", fixed(13));
        FOUR_DIGIT.put("7002", variable(30));
        FOUR_DIGIT.put("7003", fixed(10));
        FOUR_DIGIT.put("8001", fixed(14));
        FOUR_DIGIT.put("8002", variable(20));
        FOUR_DIGIT.put("8003", variable(30));
        FOUR_DIGIT.put("8004", variable(30));
        FOUR_DIGIT.put("8005", fixed(6));
        FOUR_DIGIT.put("8006", fixed(18));
        FOUR_DIGIT.put("8007", variable(30));
        FOUR_DIGIT.put("8008", variable(12));
        FOUR_DIGIT.put("8018", fixed(18));
        FOUR_DIGIT.put("8020", variable(25));
        FOUR_DIGIT.put("8100", fixed(6));
        FOUR_DIGIT.put("8101", fixed(10));
        FOUR_DIGIT.put("8102", fixed(2));
        FOUR_DIGIT.put("8110", variable(70));
        FOUR_DIGIT.put("8200", variable(70));
    }

    /**
     * Not instantiable; all state and methods are static.
     */
    private SegmentConverter() {
    }

    /**
     * Returns null for empty input; throws NotFoundException when the input does not start with a
     * known AI or a fixed-length field is cut short.
     */
    public static String convert(String raw) throws NotFoundException {
        // Also the end of the recursion: field gets null back and appends nothing.
        if (raw.isEmpty()) {
            return null;
        }
        // This and the later length checks guard each substring call; the later ones run only
        // after the shorter tables missed, so input too short for the next lookup fails with
        // NotFoundException rather than an index exception.
        if (raw.length() < 2) {
            throw NotFoundException.getNotFoundInstance();
        }
        int[] length = TWO_DIGIT.get(raw.substring(0, 2));
        if (length != null) {
            return field(2, length, raw);
        }
        if (raw.length() < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        String firstThree = raw.substring(0, 3);
        length = THREE_DIGIT.get(firstThree);
        if (length != null) {
            return field(3, length, raw);
        }
        if (raw.length() < 4) {
            throw NotFoundException.getNotFoundInstance();
        }
        // These AIs carry a fourth digit (e.g. the decimal point position of a weight)
        length = THREE_DIGIT_PLUS_DIGIT.get(firstThree);
        if (length != null) {
            return field(4, length, raw);
        }
        // Reached only when both three-character tables miss.
        length = FOUR_DIGIT.get(raw.substring(0, 4));
        if (length != null) {
            return field(4, length, raw);
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Worked example: for 0112345678901234 followed by 10ABC, 01 is fixed at 14, so end is 16 and
     * the result starts (01)12345678901234; convert then sees 10ABC, which is variable up to 20,
     * so end is min(5, 22) = 5, giving (10)ABC, and convert of the empty rest returns null. The
     * output is (01)12345678901234(10)ABC.
     */
    private static String field(int aiSize, int[] length, String raw) throws NotFoundException {
        String ai = raw.substring(0, aiSize);
        int end;
        // A variable field takes the rest of the input, capped at the maximum.
        if (length[1] == 1) {
            end = Math.min(raw.length(), aiSize + length[0]);
        } else {
            // A fixed field must be fully present, or the whole conversion fails.
            end = aiSize + length[0];
            if (raw.length() < end) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        String result = '(' + ai + ')' + raw.substring(aiSize, end);
        // Recursion depth grows by one per AI in the input.
        String rest = convert(raw.substring(end));
        return rest == null ? result : result + rest;
    }
}
