/*
 * Drives the QR code button of a field. It shows a QR icon and on click picks one of three
 * readers: the QR Droid app, the external ZXing scanner, or the embedded scanner in QR mode. The
 * feature toggle is fetched once at construction.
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

public class QRCodeInputMethod implements InputMethodInterface, View.OnClickListener{
	
	public final Activity activity;
	public final Field field;
	public final FeatureToggle featureToggle;
	
	public QRCodeInputMethod(Activity activity, Field field) {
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
		// The QR Droid toggle is checked first and wins over the other two readers.
		boolean readQRCodeUsingQRDroid = this.featureToggle.isUseQRDroidAppToReadQRCode();
		
		if(readQRCodeUsingQRDroid) {
			QRDroidZapper qRDroidZapper = new QRDroidZapper(activity, field);
			qRDroidZapper.readQRCode();
			return;
		}

		// Otherwise the external scanner runs when its toggle is on or
		// UMovUtils.versionIsMinorThanAndroid7() is true, and the embedded scanner runs in all
		// other cases.
		boolean readQRCodeUsingCameraIntent = this.featureToggle.isEnableBarcodeScannerAsBarcodeReader() 
				|| UMovUtils.versionIsMinorThanAndroid7();

		if(readQRCodeUsingCameraIntent) {
			BarcodeScanner barcodeScanner = new BarcodeScanner(activity, field);
			barcodeScanner.readQRCode();
		} else {
			int mode = EmbeddedBarcodeScanner.MODE_QRCODE;
			EmbeddedBarcodeScanner embedded = new EmbeddedBarcodeScanner(activity, mode);
			// Set before read so a fields screen can request permission and launch for this field.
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
