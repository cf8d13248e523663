/*
 * Turns one character into Text-set values appended to the buffer and returns how many it added:
 * one for space, digits and lower case, and two (a shift value, then an index) for the rest.
 */
package app.datamatrix;

import app.audio.C40Mode;

/**
 * Data Matrix Text encodation (mode 2): C40 with the cases swapped, so lower case letters take
 * one value.
 */
public class TextMode extends C40Mode {

    public TextMode(int kind) {
        super(kind);
    }

    @Override
    public int encodingMode() {
        return 2;
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\3');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 97 + 14));
            return 1;
        }
        // A control character is marker 0 followed by its own code; tab (9) gives 0, 9.
        if (c < ' ') {
            sb.append('\0');
            sb.append(c);
            return 2;
        }
        if (c <= '/') {
            sb.append('\1');
            sb.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            sb.append('\1');
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            sb.append('\1');
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c == '`') {
            sb.append('\2');
            sb.append((char) 0);
            return 2;
        }
        // The earlier branches leave only 'A' to 'Z' here; 'Q' gives 2, then 65 - 65 + 1 + 16 =
        // 17.
        if (c <= 'Z') {
            sb.append('\2');
            sb.append((char) (c - 65 + 1));
            return 2;
        }
        if (c <= 127) {
            sb.append('\2');
            sb.append((char) (c - 123 + 27));
            return 2;
        }
        // Above 127 the pair 1, 30 comes first and then c - 128 is encoded again; 233 gives 1, 30,
        // then 'i' (105) as 22, returning 3.
        sb.append("\1\u001e");
        return 2 + encodeChar((char) (c - 128), sb);
    }
}
