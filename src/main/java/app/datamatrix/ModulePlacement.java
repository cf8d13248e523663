package app.datamatrix;

import java.util.Arrays;

/**
 * The module grid of the data regions (without finder patterns). Each codeword is placed as an
 * 8-module "utah" shape; {@code bits} holds 1, 0, or -1 for a module not placed yet.
 */
public final class ModulePlacement {

    public final CharSequence codewords;

    public final int numcols;

    public final int numrows;

    public final byte[] bits;

    public ModulePlacement(CharSequence codewords, int numcols, int numrows) {
        this.codewords = codewords;
        this.numcols = numcols;
        this.numrows = numrows;
        this.bits = new byte[numcols * numrows];
        Arrays.fill(this.bits, (byte) -1);
    }

    /** Places bit {@code bit} (1 = most significant) of codeword {@code pos}, wrapping at the edges. */
    public void module(int row, int col, int pos, int bit) {
        if (row < 0) {
            row += numrows;
            col += 4 - ((numrows + 4) % 8);
        }
        if (col < 0) {
            col += numcols;
            row += 4 - ((numcols + 4) % 8);
        }
        int v = codewords.charAt(pos) & (1 << (8 - bit));
        bits[row * numcols + col] = (byte) (v != 0 ? 1 : 0);
    }

    /** Places the 8 bits of codeword {@code pos} with its last bit at (row, col). */
    public void utah(int row, int col, int pos) {
        module(row - 2, col - 2, pos, 1);
        module(row - 2, col - 1, pos, 2);
        module(row - 1, col - 2, pos, 3);
        module(row - 1, col - 1, pos, 4);
        module(row - 1, col, pos, 5);
        module(row, col - 2, pos, 6);
        module(row, col - 1, pos, 7);
        module(row, col, pos, 8);
    }
}
