/*
 * Each call to encode takes one step of a Data Matrix message in ASCII mode: it reads
 * context.message at context.pos, writes codewords through context.writeCodeword and advances pos,
 * or sets context.newEncoding when AppUtils.findBreakPosition picks another mode.
 */
package app.util;

import app.packageinfo.AppUtils;
import datamatrix.EncoderContext;
import datamatrix.CodewordEncoder;

/**
 * Data Matrix ASCII encodation (mode 0): digit pairs in one codeword, other characters one each
 * (two above 127), and the latches to the other modes when the look-ahead picks one.
 */
public class TextStyle implements CodewordEncoder {

    public final int kind;

    public TextStyle(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(EncoderContext context) {
        String message = context.message;
        // Counts the digits starting at pos; only whether there are at least two matters.
        int digits = 0;
        while (context.pos + digits < message.length() && AppUtils.isDigit(message.charAt(context.pos + digits))) {
            digits++;
        }
        if (digits >= 2) {
            int pair = (message.charAt(context.pos) - '0') * 10 + (message.charAt(context.pos + 1) - '0');
            // Two digits share one codeword, 130 plus their value, e.g. "42" gives 172.
            context.writeCodeword((char) (pair + 130));
            context.pos += 2;
            return;
        }
        char c = context.currentChar();
        int newMode = AppUtils.findBreakPosition(message, context.pos, 0);
        // A nonzero mode writes its latch codeword and sets newEncoding without moving pos, so the
        // current character is left for the new mode.
        if (newMode != 0) {
            switch (newMode) {
                case 1:
                    context.writeCodeword((char) 230);
                    break;
                case 2:
                    context.writeCodeword((char) 239);
                    break;
                case 3:
                    context.writeCodeword((char) 238);
                    break;
                case 4:
                    context.writeCodeword((char) 240);
                    break;
                case 5:
                    context.writeCodeword((char) 231);
                    break;
                default:
                    throw new IllegalStateException("Illegal mode: " + newMode);
            }
            context.newEncoding = newMode;
        } else if (AppUtils.isLatin1Extended(c)) {
            // Upper shift, then the character less 128
            context.writeCodeword((char) 235);
            // For example, 233 gives the codewords 235 and 106.
            context.writeCodeword((char) (c - 128 + 1));
            context.pos++;
        } else {
            // Other characters are their code plus one, e.g. 'A' (65) gives 66.
            context.writeCodeword((char) (c + 1));
            context.pos++;
        }
    }
}
