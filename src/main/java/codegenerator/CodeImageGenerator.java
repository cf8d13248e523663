package codegenerator;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws QR codes and barcodes (zxing) as bitmaps for the image field.
 */
public final class CodeImageGenerator {

    private CodeImageGenerator() {
    }

    /**
     * Encodes data in the given format, width pixels wide: a QR code is square, a one-dimensional
     * barcode is half as high as it is wide.
     */
    public static BitMatrix encode(String data, BarcodeFormat format, int width) throws WriterException {
        int height = format == BarcodeFormat.QR_CODE ? width : width / 2;
        return new MultiFormatWriter().encode(data, format, width, height);
    }

    /**
     * One pixel per module: set modules black, the rest white.
     */
    public static Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
