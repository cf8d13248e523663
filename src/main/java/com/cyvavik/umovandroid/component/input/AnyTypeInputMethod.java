/*
 * Drives the scan button of a field that accepts barcodes, QR codes or Data Matrix. It shows a QR
 * icon, registers itself as the click listener, and on click starts either the external
 * camera-intent scanner or the embedded scanner. The feature toggle is fetched once in the
 * constructor and reused for every read.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.UMovUtils;

public class AnyTypeInputMethod implements InputMethodInterface, View.OnClickListener{
	
	public final Activity activity;
	public final Field field;
	public final FeatureToggle featureToggle;
	
	public AnyTypeInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		this.featureToggle = new FeatureToggleService(activity).getFeatureToggle();
	}

	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_qr_code);
	}

	@Override
	public void read() {
		// The external scanner is chosen when the toggle asks for it or
		// UMovUtils.versionIsMinorThanAndroid7() is true; otherwise the embedded scanner runs.
		boolean readBarcodeUsingCameraIntent = this.featureToggle.isEnableBarcodeScannerAsBarcodeReader() 
				|| UMovUtils.versionIsMinorThanAndroid7();
				
		if(readBarcodeUsingCameraIntent) {
			BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
			barcodeScanner.readAnyType();
		} else {
			int mode = EmbeddedBarcodeScanner.MODE_BARCODE_QRCODE_DATAMATRIX;
			EmbeddedBarcodeScanner embedded = new EmbeddedBarcodeScanner(activity, mode);
			// The field must be set before read, because the embedded scanner neither checks
			// permission nor launches for a fields screen when its field is null.
			embedded.setSectionField(field);
			embedded.read();
		}
	}

	@Override
	public void setOnClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		read();
	}

}
