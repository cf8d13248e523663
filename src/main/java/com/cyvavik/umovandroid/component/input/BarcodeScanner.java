/*
 * Starts the external ZXing scanner app through its SCAN intent, passing a scan mode, a viewfinder
 * size and a flag not to save history. The field's order index is the request code, so the host
 * activity's onActivityResult can tell which field the result belongs to. The public read methods
 * each map to a ZXing mode string, and read(int) maps EmbeddedBarcodeScanner mode constants onto
 * them. When the app is not installed, a download dialog is shown instead.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class BarcodeScanner {
	
	public final Activity activity;
	public final Field field;

	public BarcodeScanner(Activity activity) {
		this(activity, null);
	}
	
	public BarcodeScanner(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}
	
	private void read(String scanMode) {
		Activity currentActivity = BarcodeScanner.this.activity;
		
		try {
			if (UMovUtils.isAppInstalled(currentActivity, "com.google.zxing.client.android")) {
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.setPackage("com.google.zxing.client.android");
				
				// Starts the app's service with the same intent only when no running process has
				// the app's package name.
				if(isLibraryServiceRunning() == false) {
					currentActivity.startService(intent);
				}
				

				// readAnyType passes "", so SCAN_MODE is left out and the scanner applies its own
				// default.
				if(!TextUtils.isEmpty(scanMode)) {
					intent.putExtra("SCAN_MODE", scanMode);
				}
				
				intent.putExtra("SCAN_WIDTH", getViewFinderWidth());  
				intent.putExtra("SCAN_HEIGHT", getViewFinderHeigth());
				intent.putExtra("SAVE_HISTORY", false);
				
				// Without a field the request code is 0.
				int orderIndex = this.field != null ? this.field.getOrderIndex() : 0;
				
				currentActivity.startActivityForResult(intent, orderIndex);
			} else {
				ActionDownloadBarcodeScannerOrQRDroidZapper showDialog = new ActionDownloadBarcodeScannerOrQRDroidZapper(currentActivity);
				showDialog.execute();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	private boolean isLibraryServiceRunning() {
	    ActivityManager manager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
		
		for(int i=0; i<runningAppProcesses.size(); i++) {
			if(runningAppProcesses.get(i).processName.equals("com.google.zxing.client.android")) {
				return true;
			}
		}
		
	    return false;
	}

	public void readAnyType() {
		this.read("");
	}
	
	public void readQRCode() {
		this.read("QR_CODE_MODE");
	}

	public void readBarcode() {
		this.read("ONE_D_MODE");
	}
	
	public void readDataMatrix() {
		this.read("DATA_MATRIX_MODE");
	}
	
	/**
	 * MODE_BARCODE_QRCODE_DATAMATRIX and any unrecognised value fall through to readAnyType.
	 */
	public void read(int mode) {
		switch(mode) {
			case EmbeddedBarcodeScanner.MODE_BARCODE: {
				this.readBarcode();
				break;
			}
			case EmbeddedBarcodeScanner.MODE_QRCODE: {
				this.readQRCode();
				break;
			}
			case EmbeddedBarcodeScanner.MODE_DATAMATRIX: {
				this.readDataMatrix();
				break;
			}
			default:
				this.readAnyType();
		}
	}

	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * This method calculate the size based in the 
	 * minimum between width and heigth screen size. 
	 * 
	 * @return Integer representing the height size
	 */
	private int getViewFinderHeigth() {
		DisplayMetrics metrics = getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int size = width > height ? height : width;
		// Example: 720x1280 pixels at density 2.0 gives min 720, so 1440; the width method gives
		// max 1280, so 2560.
		return (int) (size * metrics.density);
	}

	/**
	 * This method calculate the size based in the 
	 * maximum between width and heigth screen size. 
	 * 
	 * @return Integer representing the width size
	 */
	private int getViewFinderWidth() {
		DisplayMetrics metrics = getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int size = width > height ? width : height;
		return (int) (size  * metrics.density);
	}
}
