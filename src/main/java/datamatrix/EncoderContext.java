package datamatrix;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

/**
 * The state of one Data Matrix encoding: the message (one char per ISO-8859-1 byte), the position
 * reached, the codewords written so far, the mode to switch to (-1 for none) and the smallest
 * symbol that holds the codewords.
 */
public final class EncoderContext {

    public final String message;

    public final StringBuilder codewords;

    public SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;

    public int pos;

    public int newEncoding = -1;

    public SymbolInfo symbolInfo;

    /** Characters at the end of the message that are not encoded (a macro trailer). */
    public int skipAtEnd;

    public EncoderContext(String message) {
        byte[] bytes = message.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) (bytes[i] & 0xff);
            if (c == '?' && message.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(c);
        }
        this.message = sb.toString();
        this.codewords = new StringBuilder(message.length());
    }

    public char currentChar() {
        return message.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < message.length() - skipAtEnd;
    }

    public int remainingCharacters() {
        return message.length() - skipAtEnd - pos;
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public void writeCodewords(String words) {
        codewords.append(words);
    }

    /** Picks a larger symbol when {@code count} codewords no longer fit the current one. */
    public void updateSymbolInfo(int count) {
        if (symbolInfo == null || count > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(count, shape, null, null, true);
        }
    }

    public void resetSymbolInfo() {
        symbolInfo = null;
    }
}
