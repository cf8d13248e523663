/*
 * Fills, at class load, charMap[mode][byte] with the code each byte takes in each of the five
 * modes, and prunes lists of candidate encoding states. Modes are indexed as in Alignment, and
 * shiftTable is the same array object as Alignment.SHIFT_TABLE, so writes through either name show
 * in both.
 */
package cymelin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The code of each byte in each Aztec mode (0 where the mode cannot hold it), and the pruning of
 * candidate encodings.
 */
public final class EncoderTables {
    public static final int[][] charMap = new int[5][256];
    public static final int[][] shiftTable = Alignment.SHIFT_TABLE;

    static {
        charMap[0][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++) {
            // Letters take codes from 2 up, after space at 1, so 'C' gives 'C' - 'A' + 2 = 4.
            charMap[0][c] = c - 'A' + 2;
        }
        charMap[1][' '] = 1;
        for (int c = 'a'; c <= 'z'; c++) {
            charMap[1][c] = c - 'a' + 2;
        }
        charMap[2][' '] = 1;
        for (int c = '0'; c <= '9'; c++) {
            charMap[2][c] = c - '0' + 2;
        }
        charMap[2][','] = 12;
        charMap[2]['.'] = 13;
        int[] mixed = {
            '\0', ' ', 1, 2, 3, 4, 5, 6, 7, '\b', '\t', '\n',
            11, '\f', '\r', 27, 28, 29, 30, 31, '@', '\\', '^',
            '_', '`', '|', '~', 127
        };
        for (int i = 0; i < mixed.length; i++) {
            charMap[3][mixed[i]] = i;
        }
        int[] punct = {
            '\0', '\r', '\0', '\0', '\0', '\0', '!', '"', '#', '$', '%', '&', '\'',
            '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?',
            '[', ']', '{', '}'
        };
        for (int i = 0; i < punct.length; i++) {
            // Zero entries are placeholders and are skipped, so '\r' gets 1 and '!' gets 6.
            if (punct[i] > 0) {
                charMap[4][punct[i]] = i;
            }
        }
    }

    private EncoderTables() {
    }

    /**
     * Keeps only the states that no other state beats or equals.
     */
    public static List<EncodingState> simplifyStates(Iterable<EncodingState> states) {
        LinkedList<EncodingState> result = new LinkedList<>();
        for (EncodingState newState : states) {
            boolean add = true;
            // An existing cheaper state rejects the new one at once; otherwise each existing state
            // the new one is cheaper than is removed during the scan.
            for (Iterator<EncodingState> iterator = result.iterator(); iterator.hasNext(); ) {
                EncodingState oldState = iterator.next();
                if (oldState.isCheaperThan(newState)) {
                    add = false;
                    break;
                }
                if (newState.isCheaperThan(oldState)) {
                    iterator.remove();
                }
            }
            if (add) {
                // New survivors go to the front, so the result runs in reverse order of arrival;
                // empty input gives an empty list.
                result.addFirst(newState);
            }
        }
        return result;
    }
}
