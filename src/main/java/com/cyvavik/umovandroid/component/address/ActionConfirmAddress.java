/*
 * Confirms an address typed into the address section. doAction checks every mandatory part against
 * settings parsed from a string and builds a UMovAddress. If no coordinate was typed and the
 * settings ask for it, doAction geocodes the address with the platform Geocoder. On success it
 * stores city, state and country as context for the next fill and sets success.
 * onActionFinishAfterRunOnBackgroundThread then returns the address to the calling activity and
 * finishes it; on failure only a message is set on the result.
 */
package com.cyvavik.umovandroid.component.address;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsAddressField;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.List;

public class ActionConfirmAddress extends LinkedAction {

	private final String street;
	private final String number;
	private final String complement;
	private final String neighborhood;
	private final String zipcode;
	private final String city;
	private final String state;
	private final String country;
	private final String geocoordinate;
	private final SuggestedAddressAdapter suggestedAddressAdapter;
	private final Geocoder geocoder;
	private final AdditionalSettingsAddressField additionalSettingsAddressField;
	/**
	 * Stays false unless storeAddressContextPreferences runs. It is the only gate on returning the
	 * address and closing the activity.
	 */
	private boolean success;
	private UMovAddress uMovAddress;

	public ActionConfirmAddress(Activity activity, String street, String number, String complement, String neighborhood,
			String zipcode, String city, String state, String country, String geocoordinate,
			SuggestedAddressAdapter suggestedAddressAdapter, String additionalSettingsAddressFieldAsString) {
		super(activity, true);
		this.street = street;
		this.number = number;
		this.complement = complement;
		this.neighborhood = neighborhood;
		this.zipcode = zipcode;
		this.city = city;
		this.state = state;
		this.country = country;
		this.geocoordinate = geocoordinate;
		this.suggestedAddressAdapter = suggestedAddressAdapter;
		// Built with the activity as context, so lookups use the default locale.
		this.geocoder = new Geocoder(getActivity());
		// The factory output is cast to AdditionalSettingsAddressField, so the factory must return
		// that class for the given type.
		this.additionalSettingsAddressField = (AdditionalSettingsAddressField) AdditionalSettingsFactory.INSTANCE.createAdditionalSettings(AdditionalSettingsAddressField.class, additionalSettingsAddressFieldAsString);
	}

	/**
	 * Copies the constructor values unchanged. The geocoordinate may be replaced later by the
	 * geocoded one.
	 */
	private void createUmovAddress() {
		uMovAddress = new UMovAddress();
		uMovAddress.setStreet(street);
		uMovAddress.setStreetNumber(number);
		uMovAddress.setComplement(complement);
		uMovAddress.setNeighborhood(neighborhood);
		uMovAddress.setZipCode(zipcode);
		uMovAddress.setCity(city);
		uMovAddress.setState(state);
		uMovAddress.setCountry(country);
		uMovAddress.setGeocoordinate(geocoordinate);
	}
	
	//Armazena informações para o proximo preenchimento dos fields de endereço.
	private void storeAddressContextPreferences(UMovAddress uMovAddress){
        // A failure while storing context is only logged and success is still set to true, so it
        // never blocks confirming.
        try{
        	AppRuntime.getInstance().setAddressSectionFieldCityContext(uMovAddress.getCity());
       	    AppRuntime.getInstance().setAddressSectionFieldStateContext(uMovAddress.getState());
            AppRuntime.getInstance().setAddressSectionFieldCountryContext(uMovAddress.getCountry());
			suggestedAddressAdapter.setCityContext(uMovAddress.getCity());	
	        suggestedAddressAdapter.setStateContext(uMovAddress.getState());	
	        suggestedAddressAdapter.setCountryContext(uMovAddress.getCountry());
        } catch(Exception e){
        	Log.i("uMov",e.toString());
        }
	    success = true;
	}

	@Override
	public void doAction() {

		// Checks run in form order and stop at the first empty mandatory part, all with the same
		// message. TextUtils.isEmpty treats null and "" as empty, but a lone space passes. For
		// example, street "" with mandatoryStreet true sets the message and leaves success false.
		if (TextUtils.isEmpty(street) && additionalSettingsAddressField.isMandatoryStreet()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(number) && additionalSettingsAddressField.isMandatoryNumber()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(complement) && additionalSettingsAddressField.isMandatoryComplement()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(neighborhood) && additionalSettingsAddressField.isMandatoryNeighborhood()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(zipcode) && additionalSettingsAddressField.isMandatoryZipcode()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(city) && additionalSettingsAddressField.isMandatoryCity()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(state) && additionalSettingsAddressField.isMandatoryState()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(country) && additionalSettingsAddressField.isMandatoryCountry()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		if (TextUtils.isEmpty(geocoordinate) && additionalSettingsAddressField.isMandatoryGeocoordinate()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.mandatoryFieldsNotFilled));
			return;
		}

		// Built only after every check passes, so a rejected form never creates an address.
		createUmovAddress();

		// A typed coordinate is kept as is and never checked. The lookup runs only when the
		// coordinate is empty and the settings request it.
		if (TextUtils.isEmpty(geocoordinate) && additionalSettingsAddressField.isGetAndValidateGeoCoordinatesOnSave()) {
			String inputText = uMovAddress.toString();
			try {
				// Asks for at most one match from the address's string form. An empty result list
				// makes get(0) throw, and that path, like a Geocoder IOException, ends in the
				// catch with the geocoordinates message.
				List<Address> address = geocoder.getFromLocationName(inputText, 1);
				Address location = address.get(0);
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				// A zero latitude or longitude counts as a failed lookup, so a match at 0.0,-51.2
				// is rejected. A good match is stored as "lat,lng" from Double text, for example
				// "-30.03,-51.22".
				if (lat != 0 && lng != 0) {
					uMovAddress.setGeocoordinate(location.getLatitude() + "," + location.getLongitude());
					storeAddressContextPreferences(uMovAddress);
				} else {
					getResult().setMessage(
							getActivity().getResources().getString(R.string.mandatoryGeocoordinatesOnAddressField));
				}
			} catch (Exception e) {
				getResult().setMessage(
						getActivity().getResources().getString(R.string.mandatoryGeocoordinatesOnAddressField));
			}
		} else {
			storeAddressContextPreferences(uMovAddress);
		}

	}

	@Override
	public void onActionFinishAfterRunOnBackgroundThread() {
		// Nothing is returned when validation or geocoding failed. The activity is not finished
		// here and the message set in doAction is left on the result.
		if (success) {
			Intent data = new Intent();
			// putExtra needs UMovAddress to be Serializable or Parcelable. The key is shared with
			// ActivityAddressSectionField, which reads the address back.
			data.putExtra(ActivityAddressSectionField.UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD, uMovAddress);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	/**
	 * No state is saved and undo does nothing, because this action changes nothing that needs
	 * restoring.
	 */
	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

}
