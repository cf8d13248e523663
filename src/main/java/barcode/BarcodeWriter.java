package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

/**
 * Renders a text as a two-dimensional code of the given format, {@code height} pixels high.
 */
public interface BarcodeWriter {

    BitMatrix encode(String contents, BarcodeFormat format, int height);
}
