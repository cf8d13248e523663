package datamatrix;

/**
 * One Data Matrix encodation mode: writes codewords for the characters from the context's
 * position, and sets {@link EncoderContext#newEncoding} to hand over to another mode.
 */
public interface CodewordEncoder {

    void encode(EncoderContext context);
}
