// Stand-in for zxing-android-embedded (ScanIntentResult).
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;

public final class ScanIntentResult {
    private final String contents;
    private final String formatName;
    private final Integer orientation;
    private final String errorCorrectionLevel;
    private final String barcodeImagePath;
    private final Intent originalIntent;

    ScanIntentResult(Intent intent) { this(null, null, null, null, null, intent); }

    ScanIntentResult(String contents, String formatName, Integer orientation, String errorCorrectionLevel, String barcodeImagePath, Intent originalIntent) {
        this.contents = contents;
        this.formatName = formatName;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
        this.originalIntent = originalIntent;
    }

    public static ScanIntentResult parseActivityResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            int o = intent.getIntExtra(Intents.Scan.RESULT_ORIENTATION, Integer.MIN_VALUE);
            return new ScanIntentResult(intent.getStringExtra(Intents.Scan.RESULT), intent.getStringExtra(Intents.Scan.RESULT_FORMAT),
                    o == Integer.MIN_VALUE ? null : o, intent.getStringExtra(Intents.Scan.RESULT_ERROR_CORRECTION_LEVEL),
                    intent.getStringExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH), intent);
        }
        return new ScanIntentResult(intent);
    }

    public String getContents() { return contents; }
    public String getFormatName() { return formatName; }
    public Integer getOrientation() { return orientation; }
    public String getErrorCorrectionLevel() { return errorCorrectionLevel; }
    public String getBarcodeImagePath() { return barcodeImagePath; }
    public Intent getOriginalIntent() { return originalIntent; }

    @Override public String toString() { return "Format: " + formatName + "\nContents: " + contents; }
}
