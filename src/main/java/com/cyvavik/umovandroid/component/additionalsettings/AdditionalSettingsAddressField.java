/*
 * Holds per-part settings for an address form: for each of street, number, complement,
 * neighborhood, zipcode, city, state, country and geocoordinate it keeps whether the part is
 * shown, editable and required, plus one flag for looking up coordinates on save.
 * ActionConfirmAddress reads the mandatory flags and the geocode-on-save flag to decide whether an
 * address can be confirmed. With the defaults, every part except geocoordinate is shown and
 * editable, and street, city, state and country are required.
 */
package com.cyvavik.umovandroid.component.additionalsettings;

import com.google.gson.Gson;

public class AdditionalSettingsAddressField implements AdditionalSettings {

	/**
	 * Each part has a visible, editable and mandatory triple. A mandatory part left null or empty
	 * makes ActionConfirmAddress stop with the mandatory-fields message, so with this default an
	 * address without a street is rejected.
	 */
	private boolean visibleStreet = true;
	private boolean editableStreet = true;
	private boolean mandatoryStreet = true;

	private boolean visibleNumber = true;
	private boolean editableNumber = true;
	/**
	 * Number, complement, neighborhood and zipcode are optional by default. A form can submit them
	 * empty unless the settings turn the mandatory flag on.
	 */
	private boolean mandatoryNumber = false;

	private boolean visibleComplement = true;
	private boolean editableComplement = true;
	private boolean mandatoryComplement = false;

	private boolean visibleNeighborhood = true;
	private boolean editableNeighborhood = true;
	private boolean mandatoryNeighborhood = false;

	private boolean visibleZipcode = true;
	private boolean editableZipcode = true;
	private boolean mandatoryZipcode = false;

	/**
	 * City, state and country are required by default. ActionConfirmAddress also stores these
	 * three values as context for the next fill of the address fields.
	 */
	private boolean visibleCity = true;
	private boolean editableCity = true;
	private boolean mandatoryCity = true;

	private boolean visibleState = true;
	private boolean editableState = true;
	private boolean mandatoryState = true;

	private boolean visibleCountry = true;
	private boolean editableCountry = true;
	private boolean mandatoryCountry = true;

	/**
	 * The geocoordinate is the only part hidden, read-only and optional by default. A coordinate
	 * then normally comes only from the geocode-on-save lookup, not from the user.
	 */
	private boolean visibleGeocoordinate = false;
	private boolean editableGeocoordinate = false;
	private boolean mandatoryGeocoordinate = false;

	/**
	 * When true and no coordinate was typed, ActionConfirmAddress geocodes the address text before
	 * confirming. If the lookup throws, finds no match, or returns a zero latitude or longitude,
	 * confirming is blocked with the mandatory-geocoordinates message.
	 */
	private boolean getAndValidateGeoCoordinatesOnSave = false;

	/**
	 * Uses none of this object's fields. The result comes only from a new Gson instance parsing
	 * the given class and is cast to AdditionalSettings, so a class that does not implement that
	 * interface fails the cast whenever Gson returns an object.
	 */
	public AdditionalSettings parseSettings(Class<?> clazz) {

		return (AdditionalSettings) new Gson().fromJson("", clazz);

	}

	/**
	 * The accessors below read and write the flags directly with no checks. Any combination is
	 * accepted, for example a part that is mandatory but hidden.
	 */
	public boolean isEditableCity() {
		return editableCity;
	}

	public boolean isEditableComplement() {
		return editableComplement;
	}

	public boolean isEditableCountry() {
		return editableCountry;
	}

	public boolean isEditableGeocoordinate() {
		return editableGeocoordinate;
	}

	public boolean isEditableNeighborhood() {
		return editableNeighborhood;
	}

	public boolean isEditableNumber() {
		return editableNumber;
	}

	public boolean isEditableState() {
		return editableState;
	}

	public boolean isEditableStreet() {
		return editableStreet;
	}

	public boolean isEditableZipcode() {
		return editableZipcode;
	}

	public boolean isGetAndValidateGeoCoordinatesOnSave() {
		return getAndValidateGeoCoordinatesOnSave;
	}

	public boolean isMandatoryCity() {
		return mandatoryCity;
	}

	public boolean isMandatoryComplement() {
		return mandatoryComplement;
	}

	public boolean isMandatoryCountry() {
		return mandatoryCountry;
	}

	public boolean isMandatoryGeocoordinate() {
		return mandatoryGeocoordinate;
	}

	public boolean isMandatoryNeighborhood() {
		return mandatoryNeighborhood;
	}

	public boolean isMandatoryNumber() {
		return mandatoryNumber;
	}

	public boolean isMandatoryState() {
		return mandatoryState;
	}

	public boolean isMandatoryStreet() {
		return mandatoryStreet;
	}

	public boolean isMandatoryZipcode() {
		return mandatoryZipcode;
	}

	public boolean isVisibleCity() {
		return visibleCity;
	}

	public boolean isVisibleComplement() {
		return visibleComplement;
	}

	public boolean isVisibleCountry() {
		return visibleCountry;
	}

	public boolean isVisibleGeocoordinate() {
		return visibleGeocoordinate;
	}

	public boolean isVisibleNeighborhood() {
		return visibleNeighborhood;
	}

	public boolean isVisibleNumber() {
		return visibleNumber;
	}

	public boolean isVisibleState() {
		return visibleState;
	}

	public boolean isVisibleStreet() {
		return visibleStreet;
	}

	public boolean isVisibleZipcode() {
		return visibleZipcode;
	}

	public void setEditableCity(boolean editableCity) {
		this.editableCity = editableCity;
	}

	public void setEditableComplement(boolean editableComplement) {
		this.editableComplement = editableComplement;
	}

	public void setEditableCountry(boolean editableCountry) {
		this.editableCountry = editableCountry;
	}

	public void setEditableGeocoordinate(boolean editableGeocoordinate) {
		this.editableGeocoordinate = editableGeocoordinate;
	}

	public void setEditableNeighborhood(boolean editableNeighborhood) {
		this.editableNeighborhood = editableNeighborhood;
	}

	public void setEditableNumber(boolean editableNumber) {
		this.editableNumber = editableNumber;
	}

	public void setEditableState(boolean editableState) {
		this.editableState = editableState;
	}

	public void setEditableStreet(boolean editableStreet) {
		this.editableStreet = editableStreet;
	}

	public void setEditableZipcode(boolean editableZipcode) {
		this.editableZipcode = editableZipcode;
	}

	public void setGetAndValidateGeoCoordinatesOnSave(
			boolean getAndValidateGeoCoordinatesOnSave) {
		this.getAndValidateGeoCoordinatesOnSave = getAndValidateGeoCoordinatesOnSave;
	}

	public void setMandatoryCity(boolean mandatoryCity) {
		this.mandatoryCity = mandatoryCity;
	}

	public void setMandatoryComplement(boolean mandatoryComplement) {
		this.mandatoryComplement = mandatoryComplement;
	}

	public void setMandatoryCountry(boolean mandatoryCountry) {
		this.mandatoryCountry = mandatoryCountry;
	}

	public void setMandatoryGeocoordinate(boolean mandatoryGeocoordinate) {
		this.mandatoryGeocoordinate = mandatoryGeocoordinate;
	}

	public void setMandatoryNeighborhood(boolean mandatoryNeighborhood) {
		this.mandatoryNeighborhood = mandatoryNeighborhood;
	}

	public void setMandatoryNumber(boolean mandatoryNumber) {
		this.mandatoryNumber = mandatoryNumber;
	}

	public void setMandatoryState(boolean mandatoryState) {
		this.mandatoryState = mandatoryState;
	}

	public void setMandatoryStreet(boolean mandatoryStreet) {
		this.mandatoryStreet = mandatoryStreet;
	}

	public void setMandatoryZipcode(boolean mandatoryZipcode) {
		this.mandatoryZipcode = mandatoryZipcode;
	}

	public void setVisibleCity(boolean visibleCity) {
		this.visibleCity = visibleCity;
	}

	public void setVisibleComplement(boolean visibleComplement) {
		this.visibleComplement = visibleComplement;
	}

	public void setVisibleCountry(boolean visibleCountry) {
		this.visibleCountry = visibleCountry;
	}

	public void setVisibleGeocoordinate(boolean visibleGeocoordinate) {
		this.visibleGeocoordinate = visibleGeocoordinate;
	}

	public void setVisibleNeighborhood(boolean visibleNeighborhood) {
		this.visibleNeighborhood = visibleNeighborhood;
	}

	public void setVisibleNumber(boolean visibleNumber) {
		this.visibleNumber = visibleNumber;
	}

	public void setVisibleState(boolean visibleState) {
		this.visibleState = visibleState;
	}

	public void setVisibleStreet(boolean visibleStreet) {
		this.visibleStreet = visibleStreet;
	}

	public void setVisibleZipcode(boolean visibleZipcode) {
		this.visibleZipcode = visibleZipcode;
	}

}
