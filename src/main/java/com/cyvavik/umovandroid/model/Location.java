/*
 * Holds one location's stored columns as plain fields and derives a few values from them. Address
 * lines are built by a shared join helper that drops blank parts, and latitude and longitude are
 * parsed on demand from the single geoCoordinate text. Nothing is cached: each call recomputes
 * from the current fields, so a setter's change shows in the next call. Most members only read and
 * write a field, and clone gives a field-by-field copy that includes the inherited id.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.io.Serializable;

/**
 * A place where tasks are executed (table LOCATION). centralId is the server's id; id is the local
 * row id. Text fields start as "" rather than null.
 */
public class Location extends BaseEntity implements AutoIncrementIndex, Serializable, Cloneable {

	/**
	 * Fixed version id for Java serialization, so a serialized Location keeps matching this class
	 * as long as its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Server-side id, kept apart from the inherited local row id; the two are set separately and
	 * nothing here keeps them in step.
	 */
	private long centralId;
	/**
	 * Text fields start as "", so a fresh Location returns empty text, not null, from its getters
	 * until a setter stores something else.
	 */
	private String alternativeId = "";
	private String description = "";
	/**
	 * Set on its own; no code here derives it from description or keeps the two in step.
	 */
	private String cleanDescription = "";
	private String corporateName = "";
	private String streetType = "";
	private String street = "";
	private String streetNumber = "";
	private String streetComplement = "";
	private String zipCode = "";
	private String ddiCellphone = "";
	private String dddCellphone = "";
	private String numberCellphone = "";
	private String ddiPhone = "";
	private String dddPhone = "";
	private String numberPhone = "";
	private String email = "";
	private String neighborhood = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String observation = "";
	/**
	 * The numbered generic fields (number, customField, date and value) are all held as text, with
	 * no parsing or format check here.
	 */
	private String number1 = "";
	private String number2 = "";
	private String number3 = "";
	private String number4 = "";
	private String number5 = "";
	private String customField1 = "";
	private String customField2 = "";
	private String customField3 = "";
	private String customField4 = "";
	private String customField5 = "";
	private String customField6 = "";
	private String customField7 = "";
	private String customField8 = "";
	private String customField9 = "";
	private String customField10 = "";
	private String date1 = "";
	private String date2 = "";
	private String date3 = "";
	private String date4 = "";
	private String date5 = "";
	private String value1 = "";
	private String value2 = "";
	private String value3 = "";
	private String value4 = "";
	private String value5 = "";
	private String level6Id = "";
	private String level6Description = "";
	private String locationTypeId = "";
	private String locationTypeDescription = "";
	private String classificationId = "";
	private String classificationDescription = "";
	private String dimension3Id = "";
	private String dimension3Description = "";
	private String levelAId = "";
	private String levelADescription = "";
	private String levelXId = "";
	private String levelXDescription = "";
	/**
	 * Stored as a single text, as received; this class never parses it.
	 */
	private String customFieldsUniqueField = "";
	/**
	 * Expected as "latitude,longitude" and read by getCoordinatePart on every call. A text that
	 * does not split into exactly two comma-separated parts makes both coordinates null.
	 */
	private String geoCoordinate = "";
	/**
	 * False by default; nothing in this class reads it.
	 */
	private boolean denyEdition;
	/**
	 * Kept as given, with no check that it is a well-formed URL.
	 */
	private String urlIconDownload = "";

	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	/**
	 * Setters store the value as given, null included. A null replaces the "" default; the address
	 * helpers skip it, but the getter then returns null.
	 */
	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCleanDescription() {
		return cleanDescription;
	}

	public void setCleanDescription(String cleanDescription) {
		this.cleanDescription = cleanDescription;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getStreetType() {
		return streetType;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getStreetComplement() {
		return streetComplement;
	}

	public void setStreetComplement(String streetComplement) {
		this.streetComplement = streetComplement;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDdiCellphone() {
		return ddiCellphone;
	}

	public void setDdiCellphone(String ddiCellphone) {
		this.ddiCellphone = ddiCellphone;
	}

	public String getDddCellphone() {
		return dddCellphone;
	}

	public void setDddCellphone(String dddCellphone) {
		this.dddCellphone = dddCellphone;
	}

	public String getNumberCellphone() {
		return numberCellphone;
	}

	public void setNumberCellphone(String numberCellphone) {
		this.numberCellphone = numberCellphone;
	}

	public String getDdiPhone() {
		return ddiPhone;
	}

	public void setDdiPhone(String ddiPhone) {
		this.ddiPhone = ddiPhone;
	}

	public String getDddPhone() {
		return dddPhone;
	}

	public void setDddPhone(String dddPhone) {
		this.dddPhone = dddPhone;
	}

	public String getNumberPhone() {
		return numberPhone;
	}

	public void setNumberPhone(String numberPhone) {
		this.numberPhone = numberPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getNumber1() {
		return number1;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public String getNumber3() {
		return number3;
	}

	public void setNumber3(String number3) {
		this.number3 = number3;
	}

	public String getNumber4() {
		return number4;
	}

	public void setNumber4(String number4) {
		this.number4 = number4;
	}

	public String getNumber5() {
		return number5;
	}

	public void setNumber5(String number5) {
		this.number5 = number5;
	}

	public String getCustomField1() {
		return customField1;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public String getCustomField2() {
		return customField2;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public String getCustomField10() {
		return customField10;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public String getDate2() {
		return date2;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}

	public String getDate3() {
		return date3;
	}

	public void setDate3(String date3) {
		this.date3 = date3;
	}

	public String getDate4() {
		return date4;
	}

	public void setDate4(String date4) {
		this.date4 = date4;
	}

	public String getDate5() {
		return date5;
	}

	public void setDate5(String date5) {
		this.date5 = date5;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public String getValue5() {
		return value5;
	}

	public void setValue5(String value5) {
		this.value5 = value5;
	}

	public String getLevel6Id() {
		return level6Id;
	}

	public void setLevel6Id(String level6Id) {
		this.level6Id = level6Id;
	}

	public String getLevel6Description() {
		return level6Description;
	}

	public void setLevel6Description(String level6Description) {
		this.level6Description = level6Description;
	}

	public String getLocationTypeId() {
		return locationTypeId;
	}

	public void setLocationTypeId(String locationTypeId) {
		this.locationTypeId = locationTypeId;
	}

	public String getLocationTypeDescription() {
		return locationTypeDescription;
	}

	public void setLocationTypeDescription(String locationTypeDescription) {
		this.locationTypeDescription = locationTypeDescription;
	}

	public String getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}

	public String getClassificationDescription() {
		return classificationDescription;
	}

	public void setClassificationDescription(String classificationDescription) {
		this.classificationDescription = classificationDescription;
	}

	public String getDimension3Id() {
		return dimension3Id;
	}

	public void setDimension3Id(String dimension3Id) {
		this.dimension3Id = dimension3Id;
	}

	public String getDimension3Description() {
		return dimension3Description;
	}

	public void setDimension3Description(String dimension3Description) {
		this.dimension3Description = dimension3Description;
	}

	public String getLevelAId() {
		return levelAId;
	}

	public void setLevelAId(String levelAId) {
		this.levelAId = levelAId;
	}

	public String getLevelADescription() {
		return levelADescription;
	}

	public void setLevelADescription(String levelADescription) {
		this.levelADescription = levelADescription;
	}

	public String getLevelXId() {
		return levelXId;
	}

	public void setLevelXId(String levelXId) {
		this.levelXId = levelXId;
	}

	public String getLevelXDescription() {
		return levelXDescription;
	}

	public void setLevelXDescription(String levelXDescription) {
		this.levelXDescription = levelXDescription;
	}

	public String getCustomFieldsUniqueField() {
		return customFieldsUniqueField;
	}

	public void setCustomFieldsUniqueField(String customFieldsUniqueField) {
		this.customFieldsUniqueField = customFieldsUniqueField;
	}

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
	}

	public boolean isDenyEdition() {
		return denyEdition;
	}

	public void setDenyEdition(boolean denyEdition) {
		this.denyEdition = denyEdition;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * The address on one line, empty parts left out: "Rua Alfa, 10 - apto 2 - Centro - Porto Alegre -
	 * RS - 90000-000". An address with no part filled gives "".
	 */
	public String getFormattedAddress() {
		// Every part, including the street line, passes through join, so blank parts vanish along
		// with their separators. With only neighborhood "Centro" and city "Porto Alegre" set, the
		// result is "Centro - Porto Alegre". A complement is kept even when there is no street
		// line.
		return join(" - ", getStreetLine(), streetComplement, neighborhood, city, state, zipCode);
	}

	/**
	 * The shorter form shown in the task list: street line, neighborhood and city.
	 */
	public String getFormattedAddressToShowAtTaskList() {
		// Leaves out the complement, state and zip code. With street "Alfa", number "10", city
		// "Canoas" and nothing else set, it gives "Alfa, 10 - Canoas".
		return join(" - ", getStreetLine(), neighborhood, city);
	}

	/**
	 * Builds "type street, number", so "Rua", "Alfa" and "10" give "Rua Alfa, 10". The number is
	 * attached only when a type or street is present, so a number with no street yields "".
	 */
	private String getStreetLine() {
		// The local variable named street shadows the field, hence this.street to read the field's
		// value.
		String street = join(" ", streetType, this.street);
		return TextUtils.isEmpty(street) ? "" : join(", ", street, streetNumber);
	}

	/**
	 * Joins the parts that are neither null nor blank, each trimmed, with the separator only
	 * between kept parts. For example, join(" - ", " A ", "", null, "B") gives "A - B", and
	 * all-blank parts give "".
	 */
	private static String join(String separator, String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			// trim() makes whitespace-only parts count as empty.
			if (part != null && part.trim().length() > 0) {
				// Checking the builder's length rather than the loop index means skipped leading
				// parts add no separator.
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(part.trim());
			}
		}
		return builder.toString();
	}

	/**
	 * The latitude of geoCoordinate ("latitude,longitude"), or null when there is no valid
	 * coordinate.
	 */
	public Double getLatitude() {
		// Returns a boxed Double so that null can mean no coordinate; callers must check for null
		// before unboxing to double.
		return getCoordinatePart(0);
	}

	/**
	 * Parses the second part the same way. Each part is parsed on its own, so "x,-51.2" gives a
	 * null latitude but a longitude of -51.2.
	 */
	public Double getLongitude() {
		return getCoordinatePart(1);
	}

	/**
	 * Shared by both coordinate getters, which pass only 0 or 1; the length check below keeps
	 * either index in range.
	 */
	private Double getCoordinatePart(int index) {
		if (TextUtils.isEmpty(geoCoordinate)) {
			return null;
		}
		// split drops trailing empty parts, so "10," yields one part and returns null, while ",10"
		// keeps an empty first part.
		String[] parts = geoCoordinate.split(",");
		// Rejects more than two parts, as in "1,2,3", as well as a single part.
		if (parts.length != 2) {
			return null;
		}
		try {
			// An empty or non-numeric part throws NumberFormatException, which is caught below as
			// null; ",10" gives a null latitude and a longitude of 10.0.
			return Double.valueOf(parts[index].trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Object.clone copies each field. All fields are strings or primitives and strings are
	 * immutable, so the copy shares no mutable state with the original.
	 */
	@Override
	public Location clone() throws CloneNotSupportedException {
		// Location implements Cloneable, so super.clone does not throw here, and the cast holds
		// because Object.clone returns an object of the same runtime class.
		return (Location) super.clone();
	}

	@Override
	public String toString() {
		// Any code that turns a Location into text shows its description, which is null if a
		// setter stored null.
		return description;
	}
}
