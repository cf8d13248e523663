/*
 * Picks the input method behind a field's action button. Only field types N, A, RN and RA,
 * compared ignoring case, get a reader; every other type gets the default method. Inside that
 * group the checks run in a fixed order: barcode, QR code, reading device, NFC, then the combined
 * barcode, QR and Data Matrix, so the first match wins. The phone parameters service is created
 * lazily and kept for later calls.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.PhoneParametersService;

public class InputMethodFactory {
	
	public PhoneParametersService phoneParametersService;
	
	public InputMethodInterface get(Activity activity, Field field) {
		InputMethodInterface inputMethod;
		
		// Calls getFieldType four times, so a null field type throws NullPointerException.
		if(isFieldTypeTextOrReader(field)) {
			if(isBarcodeInputMethod(field)) {
				inputMethod = new BarCodeInputMethod(activity, field);
			} else if (isQRCodeInputMethod(field)) {
				inputMethod = new QRCodeInputMethod(activity, field);
			} else if (isReadinDeviceInputMethod(field)) {
				inputMethod = new ReadingDeviceInputMethod(activity, field);
			} else if (isNFCInputMethod(activity, field)) {
				inputMethod = new NFCInputMethod(activity, field);
			} else if(isQRCodeBarcodeDataMatrixInputMethod(field)) { 
				inputMethod = new AnyTypeInputMethod(activity, field);
			} else {
				inputMethod = new DefaultInputMethod(activity, field);
			}
		} else {
			inputMethod = new DefaultInputMethod(activity, field);
		}
		
		return inputMethod;
	}

	private boolean isQRCodeBarcodeDataMatrixInputMethod(Field field) {
		return field.getInputMethod() == Field.INPUT_METHOD_QRCODE_BARCODE_DATAMATRIX || 
			   field.getInputMethod() == Field.INPUT_METHOD_ONLY_BARCODE_QRCODE_DATAMATRIX;
	}

	private boolean isFieldTypeTextOrReader(Field field) {
		return field.getFieldType().equalsIgnoreCase("N") || 
				field.getFieldType().equalsIgnoreCase("A") ||
				field.getFieldType().equalsIgnoreCase("RN") || 
				field.getFieldType().equalsIgnoreCase("RA");
	}

	private boolean isNFCInputMethod(Context context, Field field) {
		// NFC needs the input method set to NFC, an API level of at least 10 and NFC enabled on
		// the phone.
		return field.getInputMethod() == Field.INPUT_METHOD_NFC && getPhoneParametersService(context).getAPILevel() >= 10 && getPhoneParametersService(context).isNFCEnabled();
	}
	
	private boolean isBarcodeInputMethod(Field field) {
		// A tip of exactly BARCODE after trimming, case-sensitive, selects barcode whatever the
		// input method; the tip must not be null.
		return field.getTip().trim().equals("BARCODE") || 
				field.getInputMethod() == Field.INPUT_METHOD_BARCODE ||
				field.getInputMethod() == Field.INPUT_METHOD_ONLY_BARCODE;
	}
	
	private boolean isReadinDeviceInputMethod(Field field) {
		return field.getInputMethod() == Field.INPUT_METHOD_READING_DEVICE;
	}
	
	private boolean isQRCodeInputMethod(Field field) {
		return field.getInputMethod() == Field.INPUT_METHOD_QRCODE ||
				field.getInputMethod() == Field.INPUT_METHOD_ONLY_QRCODE;
	}
	
	public PhoneParametersService getPhoneParametersService(Context context){
		// Created from the first context passed and reused afterwards; assigning the public field
		// beforehand makes that instance the one returned.
		if(phoneParametersService == null){
			phoneParametersService = new PhoneParametersService(context);
		}
		return this.phoneParametersService;
	}
	
}
