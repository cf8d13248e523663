// Stand-in for zxing-android-embedded (Intents): the scan intent's action and extras.
package com.journeyapps.barcodescanner;

public final class Intents {
    private Intents() {}

    public static final class Scan {
        public static final String ACTION = "com.google.zxing.client.android.SCAN";
        public static final String FORMATS = "SCAN_FORMATS";
        public static final String CAMERA_ID = "SCAN_CAMERA_ID";
        public static final String TORCH_ENABLED = "TORCH_ENABLED";
        public static final String BEEP_ENABLED = "BEEP_ENABLED";
        public static final String BARCODE_IMAGE_ENABLED = "BARCODE_IMAGE_ENABLED";
        public static final String PROMPT_MESSAGE = "PROMPT_MESSAGE";
        public static final String ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
        public static final String TIMEOUT = "TIMEOUT";
        public static final String RESULT = "SCAN_RESULT";
        public static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";
        public static final String RESULT_ERROR_CORRECTION_LEVEL = "SCAN_RESULT_ERROR_CORRECTION_LEVEL";
        public static final String RESULT_BARCODE_IMAGE_PATH = "SCAN_RESULT_IMAGE_PATH";
        public static final String RESULT_ORIENTATION = "SCAN_RESULT_ORIENTATION";
        private Scan() {}
    }
}
