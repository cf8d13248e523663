/*
 * Encodes text into a Data Matrix image with the ZXing writer and renders it as a luminance
 * bitmap. DataMatrixReader must then read the text back, either by finding the symbol's corners
 * with no hints or by sampling the module grid under PURE_BARCODE. An all-white image must raise
 * NotFoundException.
 */
package barcode.matrix.detection;

import static org.junit.Assert.assertEquals;

import app.barcode.util.DataMatrixReader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.util.Collections;

import org.junit.Test;

/** The reader on images of a symbol: pure (module grid measured) and located (corners found). */
public class LocateAndDecodeTest {

    /**
     * Maps each set module to opaque black and each clear one to opaque white, indexed row by row
     * as y * width + x. HybridBinarizer then thresholds the pixels back into the same pattern.
     */
    private static BinaryBitmap image(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    }

    private static BitMatrix symbol(String text, int size) {
        return new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, size, size);
    }

    @Test
    public void locatesTheSymbolInALargerImage() throws Exception {
        // Null hints leave the reader to locate the corners of a symbol drawn inside a larger 200
        // by 200 image.
        BinaryBitmap img = image(symbol("Field service 42", 200));
        assertEquals("Field service 42", new DataMatrixReader().decode(img, null).getText());
    }

    @Test
    public void pureHintSamplesTheModuleGrid() throws Exception {
        BinaryBitmap img = image(symbol("ABC-123", 120));
        assertEquals("ABC-123", new DataMatrixReader()
                .decode(img, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageHasNoCode() throws Exception {
        // A new BitMatrix has every bit clear, so the image is plain white and the reader finds no
        // symbol.
        new DataMatrixReader().decode(image(new BitMatrix(60, 60)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    }
}
