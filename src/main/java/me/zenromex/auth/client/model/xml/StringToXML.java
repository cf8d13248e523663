/*
 * Percent-encodes a string. Characters above 255 become their UTF-8 bytes, each written as %XX.
 * Listed punctuation and codes 129 to 255 become a single %XX, and all other characters pass
 * through unchanged.
 */
package me.zenromex.auth.client.model.xml;

import java.nio.charset.StandardCharsets;

public class StringToXML {
  private static boolean isUnsafe(char ch) {
    if (ch > 128 || ch < 0)
      return true;
    return " %$&+,/:;=?@<>#%'\"".indexOf(ch) >= 0;
  }

  /**
   * Maps 0 to 15 to an uppercase hex digit; for example 11 gives 'A' + 1 = 'B'.
   */
  private static char toHex(int ch) {
    return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
  }

  public String encode(String xml) {
    StringBuilder out = new StringBuilder();

    for (char ch : xml.toCharArray()) {
      if (ch > 255) {
        for (byte b : String.valueOf(ch).getBytes(StandardCharsets.UTF_8)) {
          out.append('%');
          // The mask with 15 drops sign extension on negative bytes: the byte 0xE2 is -30, -30 >>
          // 4 is -2, and -2 & 15 is 14, giving 'E'.
          out.append(toHex((b >> 4) & 15));
          out.append(toHex(b & 15));
        }
      } else if (isUnsafe(ch)) {
        out.append('%');
        // A space (32) gives 32/16 = 2 and 32%16 = 0, so it becomes "%20".
        out.append(toHex(ch / 16));
        out.append(toHex(ch % 16));
      } else
        out.append(ch);
    }

    return (out.toString());
  }

  /**
   * Returns true exactly when encode would change at least one character.
   */
  public boolean shouldEncode(String xml) {
    for (char ch : xml.toCharArray()) {
      if (isUnsafe(ch))
        return true;
    }

    return false;
  }
}
