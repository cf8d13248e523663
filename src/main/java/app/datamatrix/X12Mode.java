/*
 * Encodes X12 characters one value each, writing every three values as a triplet and then asking
 * whether the rest of the message suits another mode. On a switch or at the end of input,
 * handleEOD sizes the symbol, moves pos back over the values still in the buffer and sets ASCII as
 * the next encoding.
 */
package app.datamatrix;

import app.audio.C40Mode;
import app.packageinfo.AppUtils;
import datamatrix.EncoderContext;

/**
 * Data Matrix ANSI X12 encodation (mode 3): CR, '*', '>', space, digits and upper case letters,
 * three to two codewords. Any other character is illegal here.
 */
public class X12Mode extends C40Mode {

    public X12Mode(int kind) {
        super(kind);
    }

    @Override
    public int encodingMode() {
        return 3;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.currentChar();
            context.pos++;
            encodeChar(c, buffer);
            // The mode is only rechecked on a triplet boundary, so a switch never splits a
            // triplet.
            if (buffer.length() % 3 == 0) {
                writeNextTriplet(context, buffer);
                int newMode = AppUtils.findBreakPosition(context.message, context.pos, encodingMode());
                if (newMode != encodingMode()) {
                    context.newEncoding = 0;
                    break;
                }
            }
        }
        handleEOD(context, buffer);
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        switch (c) {
            case '\r':
                sb.append('\0');
                break;
            case '*':
                sb.append('\1');
                break;
            case '>':
                sb.append('\2');
                break;
            case ' ':
                sb.append('\3');
                break;
            default:
                if (c >= '0' && c <= '9') {
                    sb.append((char) (c - 48 + 4));
                } else if (c >= 'A' && c <= 'Z') {
                    sb.append((char) (c - 65 + 14));
                } else {
                    // Any character outside the X12 set is rejected here.
                    AppUtils.throwIllegalChar(c);
                }
                break;
        }
        return 1;
    }

    /** Characters left over (fewer than three) are given back to ASCII. */
    @Override
    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo(context.codewords.length());
        int available = context.symbolInfo.getDataCapacity() - context.codewords.length();
        // Values still in the buffer are not written, so pos moves back over them for ASCII to
        // encode.
        context.pos -= buffer.length();
        // Codeword 254 is skipped only when the characters left and the free codewords are both 0
        // or both 1; with 2 left it is always written.
        if (context.remainingCharacters() > 1 || available > 1 || context.remainingCharacters() != available) {
            context.writeCodeword('\u00fe');
        }
        if (context.newEncoding < 0) {
            context.newEncoding = 0;
        }
    }
}
