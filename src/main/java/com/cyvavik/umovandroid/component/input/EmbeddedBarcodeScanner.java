/*
 * Runs the in-app scanner. read first checks camera permission with a request code that depends on
 * the host screen, then builds ScanOptions with camera, beep, orientation and prompt extras and a
 * format list chosen by mode and feature toggles, and finally asks the same host screen to launch
 * the scan. Only task, item and field screens are handled; any other activity gets no permission
 * check and no launch. For field screens, setSectionField must be called before read.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmbeddedBarcodeScanner {

    /**
     * These mode values are also what BarcodeScanner.read(int) switches on.
     */
    public static final int MODE_BARCODE = 1;
    public static final int MODE_QRCODE = 2;
    public static final int MODE_DATAMATRIX = 3;
    public static final int MODE_BARCODE_QRCODE_DATAMATRIX = 4;

    public final Activity activity;
    public final int mode;
    public final FeatureToggle featureToggle;
    /**
     * Only field that stays mutable, because it is set through setSectionField after construction.
     */
    public Field field;

    public EmbeddedBarcodeScanner(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.featureToggle = new FeatureToggleService(activity).getFeatureToggle();
    }

    public void read() {
		MarshmallowOrHigherVersionDangerousPermissionsService dangerousPermissionsService 
			= new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
		
		// Stays false for unhandled activities, for a fields screen without a field, or when the
		// permission check returns false, and then nothing is launched.
		boolean readerStarted = false;

		// request codes for the camera permission: fixed ones for tasks and items, the field's order index for fields
		if(activity instanceof ActivityTasks) {
			boolean hasPermissionForCamera = dangerousPermissionsService.verifyCameraPermission(9000);
			readerStarted = hasPermissionForCamera;
		} else if(activity instanceof ActivityItems) {
			boolean hasPermissionForCamera = dangerousPermissionsService.verifyCameraPermission(10000);
			readerStarted = hasPermissionForCamera;
		} else if(activity instanceof ActivityFields) {
			if (field != null) {
				boolean hasPermissionForCamera = dangerousPermissionsService.verifyCameraPermission(field.getOrderIndex());
				readerStarted = hasPermissionForCamera;
			}
		}

		if(readerStarted) {
			ScanOptions extras = new ScanOptions();
			// Selects camera 0.
			extras.addExtra("SCAN_CAMERA_ID", 0);

			extras.addExtra("BARCODE_IMAGE_ENABLED", false);
			extras.addExtra("BEEP_ENABLED", false);
			extras.addExtra("SCAN_ORIENTATION_LOCKED", false);
			// With no field the prompt is empty; a field whose description is null adds no prompt
			// extra, leaving the library's default.
			if (this.field == null) {
				extras.addExtra("PROMPT_MESSAGE", "");
			} else {
				String tip = this.field.getDescription();
				if (tip != null) {
					extras.addExtra("PROMPT_MESSAGE", tip);
				}
			}
			// A mode outside the four constants sets no desired formats.
			switch (this.mode) {
				case EmbeddedBarcodeScanner.MODE_BARCODE: {
					// The first matching toggle wins: EAN only, then Code 39 and 128, then every
					// type in ScanOptions.ONE_D_CODE_TYPES. Otherwise the default five one-dimensional formats apply.
					if (this.featureToggle.isBarcodeReaderOnlyEan8AndEan13()) {
						List<String> list = new ArrayList<>(2);
						list.add("EAN_8");
						list.add("EAN_13");
						extras.setDesiredBarcodeFormats(list);
					} else if (featureToggle.isBarcodeReaderOnlyCode39AndCode128()) {
						List<String> list = new ArrayList<>(2);
						list.add("CODE_128");
						list.add("CODE_39");
						extras.setDesiredBarcodeFormats(list);
					} else if (featureToggle.isEnableReadAllBarcodeType()) {
						extras.setDesiredBarcodeFormats(ScanOptions.ONE_D_CODE_TYPES);
					} else {
						List<String> list = new ArrayList<>(5);
						list.add("EAN_8");
						list.add("EAN_13");
						list.add("CODE_39");
						list.add("CODE_93");
						list.add("CODE_128");
						extras.setDesiredBarcodeFormats(list);
					}
					break;
				}
				case EmbeddedBarcodeScanner.MODE_QRCODE: {
					extras.setDesiredBarcodeFormats(Arrays.asList(new String[]{"QR_CODE"}));
					break;
				}
				case EmbeddedBarcodeScanner.MODE_DATAMATRIX: {
					extras.setDesiredBarcodeFormats(Arrays.asList(new String[]{"DATA_MATRIX"}));
					break;
				}
				case EmbeddedBarcodeScanner.MODE_BARCODE_QRCODE_DATAMATRIX: {
					// Copies ScanOptions.ONE_D_CODE_TYPES so that adding QR and Data Matrix leaves the shared list
					// unchanged.
					List<String> list = new ArrayList<>(ScanOptions.ONE_D_CODE_TYPES);
					list.add("QR_CODE");
					list.add("DATA_MATRIX");
					extras.setDesiredBarcodeFormats(list);
					break;
				}
			}

			// The dispatch mirrors the permission branches, and field screens are given the
			// field's id rather than its order index.
			if (activity instanceof ActivityTasks) {
				((ActivityTasks) activity).launchEmbeddedBarcodeScanner(extras);
			} else if (activity instanceof ActivityItems) {
				((ActivityItems) activity).launchEmbeddedBarcodeScanner(extras);
			} else if (activity instanceof ActivityFields) {
				if (field != null) {
					((ActivityFields) activity).launchEmbeddedBarcodeScanner(field.getId(), extras);
				}
			}
		}
    }
    
    public void setSectionField(Field field) {
    	this.field = field;
    }
}
