/*
 * Starts the QR Droid app's scan intent for a result, using the field's order index as request
 * code, or 0 without a field. When the app is missing, the shared download dialog is shown
 * instead.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.ActionDownloadBarcodeScannerOrQRDroidZapper;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

public class QRDroidZapper {

	public final Activity activity;
	public final Field field;

	public QRDroidZapper(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}
	
	public void readQRCode() {
		if (UMovUtils.isAppInstalled(activity, "la.droid.qr")) {
			Intent intent = new Intent("la.droid.qr.scan");
			intent.setPackage("la.droid.qr");
			int orderIndex = field == null ? 0 : field.getOrderIndex();
			activity.startActivityForResult(intent, orderIndex);
		} else {
			ActionDownloadBarcodeScannerOrQRDroidZapper showDialog = new ActionDownloadBarcodeScannerOrQRDroidZapper(activity);
			// Restricts the download dialog to the QR case before it is shown.
			showDialog.setOnlyQRCode(true);
			showDialog.execute();
		}
	}
}
