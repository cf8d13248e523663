// Stand-in for zxing-android-embedded (ScanOptions): the settings of a scan, turned into the scan intent.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ScanOptions {
    public static final String UPC_A = "UPC_A", UPC_E = "UPC_E", EAN_8 = "EAN_8", EAN_13 = "EAN_13", RSS_14 = "RSS_14";
    public static final String CODE_39 = "CODE_39", CODE_93 = "CODE_93", CODE_128 = "CODE_128", ITF = "ITF", RSS_EXPANDED = "RSS_EXPANDED";
    public static final String QR_CODE = "QR_CODE", DATA_MATRIX = "DATA_MATRIX", PDF_417 = "PDF_417";
    public static final Collection<String> ALL_CODE_TYPES = null;
    public static final Collection<String> ONE_D_CODE_TYPES = Arrays.asList(UPC_A, UPC_E, EAN_8, EAN_13, RSS_14, CODE_39, CODE_93, CODE_128, ITF, RSS_EXPANDED);

    private final Map<String, Object> moreExtras = new HashMap<>(3);
    private Collection<String> desiredBarcodeFormats;
    private Class<?> captureActivity;

    public ScanOptions() {}

    public Class<?> getCaptureActivity() { return captureActivity == null ? CaptureActivity.class : captureActivity; }
    public ScanOptions setCaptureActivity(Class<?> captureActivity) { this.captureActivity = captureActivity; return this; }
    public Map<String, ?> getMoreExtras() { return moreExtras; }
    public final ScanOptions addExtra(String key, Object value) { moreExtras.put(key, value); return this; }
    public final ScanOptions setPrompt(String prompt) { if (prompt != null) addExtra(Intents.Scan.PROMPT_MESSAGE, prompt); return this; }
    public ScanOptions setOrientationLocked(boolean locked) { addExtra(Intents.Scan.ORIENTATION_LOCKED, locked); return this; }
    public ScanOptions setCameraId(int cameraId) { if (cameraId >= 0) addExtra(Intents.Scan.CAMERA_ID, cameraId); return this; }
    public ScanOptions setTorchEnabled(boolean enabled) { addExtra(Intents.Scan.TORCH_ENABLED, enabled); return this; }
    public ScanOptions setBeepEnabled(boolean enabled) { addExtra(Intents.Scan.BEEP_ENABLED, enabled); return this; }
    public ScanOptions setBarcodeImageEnabled(boolean enabled) { addExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, enabled); return this; }
    public ScanOptions setTimeout(long timeout) { addExtra(Intents.Scan.TIMEOUT, timeout); return this; }
    public ScanOptions setDesiredBarcodeFormats(Collection<String> formats) { desiredBarcodeFormats = formats; return this; }
    public ScanOptions setDesiredBarcodeFormats(String... formats) { desiredBarcodeFormats = Arrays.asList(formats); return this; }

    public Intent createScanIntent(Context context) {
        Intent intent = new Intent(context, getCaptureActivity());
        intent.setAction(Intents.Scan.ACTION);
        if (desiredBarcodeFormats != null) intent.putExtra(Intents.Scan.FORMATS, String.join(",", desiredBarcodeFormats));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        for (Map.Entry<String, Object> e : moreExtras.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) intent.putExtra(e.getKey(), (Integer) v);
            else if (v instanceof Long) intent.putExtra(e.getKey(), (Long) v);
            else if (v instanceof Boolean) intent.putExtra(e.getKey(), (Boolean) v);
            else if (v instanceof Double) intent.putExtra(e.getKey(), (Double) v);
            else if (v instanceof Float) intent.putExtra(e.getKey(), (Float) v);
            else if (v instanceof android.os.Bundle) intent.putExtra(e.getKey(), (android.os.Bundle) v);
            else if (v instanceof int[]) intent.putExtra(e.getKey(), (int[]) v);
            else intent.putExtra(e.getKey(), String.valueOf(v));
        }
        return intent;
    }
}
