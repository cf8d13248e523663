/*
 * Picks a barcode reading path for a field when its image button is tapped. The feature toggle is
 * read once, in the constructor. The button shows the barcode icon and sends clicks to onClick,
 * which calls read(). read() uses BarcodeScanner.readAnyType when the toggle enables it or
 * UMovUtils.versionIsMinorThanAndroid7() is true, and otherwise uses EmbeddedBarcodeScanner.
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

public class ReadingDeviceInputMethod implements InputMethodInterface, View.OnClickListener {

	public final Field field;
	public final Activity activity;
	public final FeatureToggle featureToggle;
	
	/**
	 * Later changes to the toggle are not seen by read(), because the toggle is captured only
	 * here.
	 */
	public ReadingDeviceInputMethod(Activity activity, Field field) {
		this.field = field;
		this.activity = activity;
		FeatureToggleService featureToggleService = new FeatureToggleService(activity);
		this.featureToggle = featureToggleService.getFeatureToggle();
	}

	@Override
	public void onClick(View v) {
		read();
	}

	@Override
	public void read() {
		// If either condition holds, BarcodeScanner is used. If neither holds, the embedded
		// scanner is used, and it receives the field through setSectionField before read() is
		// called.
		if (featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
			BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
			barcodeScanner.readAnyType();
		} else {
			EmbeddedBarcodeScanner embeddedBarcodeScanner = new EmbeddedBarcodeScanner(activity, 4);
			embeddedBarcodeScanner.setSectionField(field);
			embeddedBarcodeScanner.read();
		}
	}
	
	@Override
	public void setImageResource(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.icon_barcode_gray);
	}
	
	@Override
	public void setOnClickListener(ImageButton imageButton) {
		// This object is registered as the listener, so a tap runs onClick and then read().
		imageButton.setOnClickListener(this);
	}
}
