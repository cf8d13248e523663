package app.barcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataMatrixWriterTest {

    private static final DataMatrixWriter WRITER = DataMatrixWriter.SERVICE_FIELD;

    private static String roundTrip(String text) throws Exception {
        BitMatrix m = WRITER.encode(text, BarcodeFormat.DATA_MATRIX, 400);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
        // The symbol fills the height, with no quiet zone: read it as a pure code
        return new DataMatrixReader().decode(image,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void encodedTextsDecodeBackThroughTheReader() throws Exception {
        assertEquals("Task 1234 / field service", roundTrip("Task 1234 / field service"));
        assertEquals("https://example.org/t?id=42", roundTrip("https://example.org/t?id=42"));
    }

    @Test
    public void eachEncodationModeRoundTrips() throws Exception {
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", roundTrip("ABCDEFGHIJKLMNOPQRSTUVWXYZ")); // C40
        assertEquals("abcdefghijklmnopqrstuvwxyz", roundTrip("abcdefghijklmnopqrstuvwxyz")); // Text
        assertEquals("ABC>DEF*GHI>JKL*MNO\r", roundTrip("ABC>DEF*GHI>JKL*MNO\r")); // X12
        assertEquals("0123456789012345", roundTrip("0123456789012345")); // ASCII digit pairs
        assertEquals("A.B,C;D:E=F'G(H)I", roundTrip("A.B,C;D:E=F'G(H)I")); // EDIFACT
        String latin1 = "\u00e9\u00e8\u00ea\u00eb\u00e0\u00e2\u00e4\u00f6\u00fc\u00df";
        assertEquals(latin1, roundTrip(latin1)); // Base 256
    }

    @Test
    public void macroHeaderAndTrailerBecomeOneCodeword() throws Exception {
        String macro = "[)>\u001E05\u001DDATA\u001E\u0004";
        assertEquals(macro, roundTrip(macro));
    }

    @Test
    public void outputIs800WideWithTheSymbolCentred() {
        BitMatrix m = WRITER.encode("A", BarcodeFormat.DATA_MATRIX, 100);
        assertEquals(800, m.getWidth());
        assertEquals(100, m.getHeight());
        int[] box = m.getEnclosingRectangle();
        // 10x10 symbol scaled 10 times: 100 x 100, left padding (800 - 100) / 2
        assertEquals(350, box[0]);
        assertEquals(100, box[2]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyContentsAreRejected() {
        WRITER.encode("", BarcodeFormat.DATA_MATRIX, 100);
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherFormatsAreRejected() {
        WRITER.encode("A", BarcodeFormat.QR_CODE, 100);
    }

    @Test(expected = IllegalArgumentException.class)
    public void x12RejectsLowerCaseOnceLatched() {
        new app.datamatrix.X12Mode(4).encodeChar('a', new StringBuilder());
    }

    @Test
    public void splashDrawableOfTheSettingsLoads() {
        // As the splash screen does: settings' splash.image + "_splash", looked up as a drawable
        Context context = RuntimeEnvironment.getApplication();
        String name = SettingsProperties.load().getSplashImage() + "_splash";
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        assertNotEquals(0, id);
        assertNotNull(DataMatrixWriter.getDrawable(context, id));
    }

    @Test(expected = Resources.NotFoundException.class)
    public void missingSplashDrawableThrows() {
        DataMatrixWriter.getDrawable(RuntimeEnvironment.getApplication(), 0);
    }
}
