// Stand-in for zxing-android-embedded (CaptureActivity): the scanning screen; with no camera here it returns what is handed to onBarcode, or RESULT_CANCELED on Back.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }

    /** Returns a decoded barcode to the caller, as the camera decoder does. */
    public void onBarcode(String contents, String formatName) {
        setResult(RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, formatName));
        finish();
    }
}
