/*
 * Two shared static arrays hold the three-byte and four-byte start code prefixes.
 */
package media.tracks;

public final class StartCodes {
    public static final byte[] START_CODE_3 = {0, 0, 1};
    public static final byte[] START_CODE_4 = {0, 0, 0, 1};

}
