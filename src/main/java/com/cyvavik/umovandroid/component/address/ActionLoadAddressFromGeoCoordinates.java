/*
 * Fills the address section from the device's current location. doAction only starts a capture
 * through GettingGeoCoordinate, which reports back through the callback methods here. Progress
 * shows a processing dialog. Failure, imprecision, mock location and denied permission each
 * dismiss the dialog and show a message. On success the coordinates are reverse geocoded by
 * GeocoderAsyncTaskByGeoCoordinate, and onAddressResolved then stores city, state and country as
 * context and, if asked, fills the activity's fields.
 */
package com.cyvavik.umovandroid.component.address;

import android.app.Activity;
import android.location.Location;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeoCoordinate;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActionLoadAddressFromGeoCoordinates extends LinkedAction implements GeoCoordinateCaptureCallback {

	private final GettingGeoCoordinate gettingGeocoordinate;
	/**
	 * When false, the resolved address only updates the stored context and the suggestion adapter,
	 * and the visible fields are left as they are.
	 */
	private final boolean fillAddressFields;
	private final MaterialDesignShowMessageService materialDesignShowMessageService;
	private final ProcessingDialog processingDialog;
	private final SuggestedAddressAdapter suggestedAddressAdapter;

	public ActionLoadAddressFromGeoCoordinates(Activity activity, boolean fillAddressFields,
			SuggestedAddressAdapter suggestedAddressAdapter) {
		super(activity, true);
		this.fillAddressFields = fillAddressFields;
		// Passing this as the callback is what routes capture results to the on-methods below.
		gettingGeocoordinate = new GettingGeoCoordinate(getActivity(), this);
		processingDialog = new ProcessingDialog(getActivity());
		materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
		this.suggestedAddressAdapter = suggestedAddressAdapter;
	}

	/**
	 * Posts the dismiss to the UI thread, so it works on whichever thread a callback arrives.
	 */
	private void dismissDialog() {
		if (processingDialog != null) {
			getActivity().runOnUiThread(processingDialog::dismiss);
		}
	}
	
	//Armazena informações para o proximo preenchimento dos fields de endereço.
	private void storeAddressContextPreferences(UMovAddress uMovAddress){
        	// Unlike ActionConfirmAddress there is no try/catch here. A null address throws to the
        	// caller, and in onAddressResolved that becomes the capture-error message.
        	AppRuntime.getInstance().setAddressSectionFieldCityContext(uMovAddress.getCity());
       	    AppRuntime.getInstance().setAddressSectionFieldStateContext(uMovAddress.getState());
            AppRuntime.getInstance().setAddressSectionFieldCountryContext(uMovAddress.getCountry());
            
	        suggestedAddressAdapter.setCityContext(uMovAddress.getCity());	
	        suggestedAddressAdapter.setStateContext(uMovAddress.getState());	
	        suggestedAddressAdapter.setCountryContext(uMovAddress.getCountry());
	}

	@Override
	public void doAction() {
		// Returns as soon as capture starts. Every result, including the address, arrives later
		// through the callbacks.
		gettingGeocoordinate.getGeoCoordinate();
	}

	@Override
	public void flowOnCaptureFail(String message) {
		// Shows the message supplied by the capture component as is, under the general message
		// title.
		dismissDialog();
		materialDesignShowMessageService.showSimpleMessage(getActivity(),
				LanguageService.getValue(getActivity(), "general.message"), message, null, false, null);

	}

	@Override
	public void onCaptureError() {
		dismissDialog();
		materialDesignShowMessageService.showSimpleMessage(getActivity(),
				LanguageService.getValue(getActivity(), "general.message"),
				getActivity().getResources().getString(R.string.onCaptureError), null, false, null);

	}

	/**
	 * An imprecise fix is rejected outright. The location passed in is not geocoded.
	 */
	@Override
	public void onCaptureOutOfPrecision(Location location) {
		dismissDialog();
		materialDesignShowMessageService.showSimpleMessage(getActivity(),
				LanguageService.getValue(getActivity(), "general.message"),
				getActivity().getResources().getString(R.string.geocoordinateOutOfPreciosionMessage), null, false, null);
	}

	@Override
	public void onCaptureProgress() {
		// Uses NO_MODE with the capture progress text. The dialog stays up until a failure
		// callback or onAddressResolved dismisses it.
		processingDialog.setMode(ProcessingDialog.NO_MODE, getActivity().getResources().getString(R.string.onCaptureProgress));
		processingDialog.show();
	}

	@Override
	public void onCaptureSuccess(Location location) {
		try {
			GeocoderAsyncTaskByGeoCoordinate geocoder = new GeocoderAsyncTaskByGeoCoordinate(getActivity());
			// Latitude and longitude are passed to execute in that order.
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			geocoder.execute(latitude, longitude);
			// get() blocks until reverse geocoding finishes, so it waits on a worker thread and the
			// result is handled on the UI thread. A failure leaves the address null, which
			// onAddressResolved handles as a capture error.
			new Thread(() -> {
				UMovAddress resolved;
				try {
					resolved = geocoder.get();
				} catch (Exception e) {
					resolved = null;
				}
				final UMovAddress uMovAddress = resolved;
				getActivity().runOnUiThread(() -> onAddressResolved(uMovAddress));
			}).start();
		} catch (Exception e) {
			// Unlike dismissDialog, this dismiss is called directly on the current thread.
			processingDialog.dismiss();
			materialDesignShowMessageService.showSimpleMessage(getActivity(),
					LanguageService.getValue(getActivity(), "general.message"),
					getActivity().getResources().getString(R.string.onCaptureError), null, false, null);
		}
	}

	/**
	 * Runs on the UI thread. The dialog is dismissed first on both paths, so it closes even when
	 * storing or filling fails.
	 */
	private void onAddressResolved(UMovAddress uMovAddress) {
		try {
			processingDialog.dismiss();
            storeAddressContextPreferences(uMovAddress);
			// The cast requires the hosting activity to be ActivityAddressSectionField. Any other
			// activity throws, and the catch shows the capture error message.
			if (fillAddressFields) {
				((ActivityAddressSectionField) getActivity()).fillFieldsFromUMovAddress(uMovAddress, false);
			}
		} catch (Exception e) {
			processingDialog.dismiss();
			materialDesignShowMessageService.showSimpleMessage(getActivity(),
					LanguageService.getValue(getActivity(), "general.message"),
					getActivity().getResources().getString(R.string.onCaptureError), null, false, null);
		}
	}

	/**
	 * A mock location is rejected with its own message, and no address lookup is made.
	 */
	@Override
	public void onCaptureUsingMockLocation(Location location) {
		dismissDialog();
		materialDesignShowMessageService.showSimpleMessage(getActivity(),
				LanguageService.getValue(getActivity(), "general.message"),
				getActivity().getResources().getString(R.string.onCaptureMockLocation), null, false, null);
	}

	@Override
	public void onDeniedPermission(String module) {
		dismissDialog();
		materialDesignShowMessageService.showSimpleMessage(getActivity(),
				LanguageService.getValue(getActivity(), "general.message"),
				getActivity().getResources().getString(R.string.onCaptureErrorDeniedPermission), null, false, null);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

}
