/*
 * Mutable bean for one service local covering identity, address, contact numbers, grouping,
 * numbered record slots, status and audit fields, plus a responsible agent and custom fields.
 * Every field starts null, and each setter stores its argument without checks or conversion.
 * Dates, times, codes and coordinates are plain strings, so parsing and validation fall to whoever
 * reads them. Nested objects and the custom field list are kept by reference and shared with the
 * caller.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;

/**
 * The service local (where) of the input context. Record dates are yyyy-mm-dd, insert and update times yyyy-mm-dd hh:mm:ss.
 */
public class ServiceLocal {
	private Long id;
	/**
	 * The alternative identifier sits beside the numeric id; nothing here keeps the two in step or
	 * makes either unique.
	 */
	private String alternativeIdentifier;
	private String description;
	/**
	 * The coordinate is kept as one string rather than split into numbers, so its separator and
	 * order are whatever the producer wrote.
	 */
	private String geoCoordinate;
	/**
	 * The corporate name is stored beside the description as a separate string; neither is derived
	 * from the other.
	 */
	private String corporateName;
	/**
	 * The address is split into type, street, number and complement; streetNumber is a string, so
	 * values with letters or ranges are kept as written.
	 */
	private String streetType;
	private String street;
	private String streetNumber;
	private String streetComplement;
	/**
	 * The zip code is a string, which keeps leading zeros that a numeric type would drop; for
	 * example 01234 stays five characters.
	 */
	private String zipCode;
	/**
	 * The cellphone is stored as three string parts, Idd, Std and number; a full number has to be
	 * built by joining them, and any part may be null on its own.
	 */
	private String cellphoneIdd;
	private String cellphoneStd;
	private String cellphoneNumber;
	/**
	 * The landline uses the same three-part layout as the cellphone fields above.
	 */
	private String phoneIdd;
	private String phoneStd;
	private String phoneNumber;
	/**
	 * The email is plain text with no format check.
	 */
	private String email;
	/**
	 * Neighborhood, city, state and country are each free text with no check.
	 */
	private String cityNeighborhood;
	private String city;
	private String state;
	private String country;
	private String observation;
	/**
	 * Type, classification and third dimension are separate objects, each possibly null; a reader
	 * going from this local to their descriptions must check every step.
	 */
	private ServiceLocalType serviceLocalType;
	private ServiceLocalClassification serviceLocalClassification;
	private Local3Dimension local3Dimension;
	/**
	 * Five Double slots; binary floating point cannot hold every decimal exactly, so 0.1 plus 0.2
	 * gives 0.30000000000000004 when added.
	 */
	private Double recordNumber1;
	private Double recordNumber2;
	private Double recordNumber3;
	private Double recordNumber4;
	private Double recordNumber5;
	/**
	 * Ten numbered free-text complements, reachable only through their own numbered accessors,
	 * with no indexed access.
	 */
	private String recordComplement1;
	private String recordComplement2;
	private String recordComplement3;
	private String recordComplement4;
	private String recordComplement5;
	private String recordComplement6;
	private String recordComplement7;
	private String recordComplement8;
	private String recordComplement9;
	private String recordComplement10;
	/**
	 * Five date slots held as strings; sorting them as text gives date order only while every
	 * value keeps the same fixed-width pattern.
	 */
	private String recordDate1;
	private String recordDate2;
	private String recordDate3;
	private String recordDate4;
	private String recordDate5;
	/**
	 * Five more Double slots, separate from recordNumber1 to recordNumber5; the bean does not
	 * relate the two groups.
	 */
	private Double recordValue1;
	private Double recordValue2;
	private Double recordValue3;
	private Double recordValue4;
	private Double recordValue5;
	/**
	 * Boxed Boolean; null means unset, and unboxing it in a condition throws NullPointerException.
	 */
	private Boolean active;
	/**
	 * One-character code with no check on which characters are allowed.
	 */
	private Character origin;
	/**
	 * The insert and last update stamps are strings paired with agentInsert and agentLastUpdate,
	 * which are also strings rather than Agent objects, unlike accountable.
	 */
	private String insertDateTime;
	private String agentInsert;
	private String lastUpdateDateTime;
	private String agentLastUpdate;
	/**
	 * The responsible agent is a full Agent reference; changes to that object after setAccountable
	 * show through getAccountable.
	 */
	private Agent accountable;
	/**
	 * The custom field list is kept as given; it is null until set, which differs from an empty
	 * list.
	 */
	private List<CustomField> customFields;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	/**
	 * Stores any string, including one not shaped like a coordinate; a reader that splits it must
	 * cope with bad input.
	 */
	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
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

	public String getCellphoneIdd() {
		return cellphoneIdd;
	}

	public void setCellphoneIdd(String cellphoneIdd) {
		this.cellphoneIdd = cellphoneIdd;
	}

	public String getCellphoneStd() {
		return cellphoneStd;
	}

	public void setCellphoneStd(String cellphoneStd) {
		this.cellphoneStd = cellphoneStd;
	}

	public String getCellphoneNumber() {
		return cellphoneNumber;
	}

	public void setCellphoneNumber(String cellphoneNumber) {
		this.cellphoneNumber = cellphoneNumber;
	}

	public String getPhoneIdd() {
		return phoneIdd;
	}

	public void setPhoneIdd(String phoneIdd) {
		this.phoneIdd = phoneIdd;
	}

	public String getPhoneStd() {
		return phoneStd;
	}

	public void setPhoneStd(String phoneStd) {
		this.phoneStd = phoneStd;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCityNeighborhood() {
		return cityNeighborhood;
	}

	public void setCityNeighborhood(String cityNeighborhood) {
		this.cityNeighborhood = cityNeighborhood;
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

	public ServiceLocalType getServiceLocalType() {
		return serviceLocalType;
	}

	public void setServiceLocalType(ServiceLocalType serviceLocalType) {
		this.serviceLocalType = serviceLocalType;
	}

	public ServiceLocalClassification getServiceLocalClassification() {
		return serviceLocalClassification;
	}

	public void setServiceLocalClassification(ServiceLocalClassification serviceLocalClassification) {
		this.serviceLocalClassification = serviceLocalClassification;
	}

	public Local3Dimension getLocal3Dimension() {
		return local3Dimension;
	}

	public void setLocal3Dimension(Local3Dimension local3Dimension) {
		this.local3Dimension = local3Dimension;
	}

	/**
	 * Returns null when unset; auto-unboxing it into double then throws NullPointerException.
	 */
	public Double getRecordNumber1() {
		return recordNumber1;
	}

	public void setRecordNumber1(Double recordNumber1) {
		this.recordNumber1 = recordNumber1;
	}

	public Double getRecordNumber2() {
		return recordNumber2;
	}

	public void setRecordNumber2(Double recordNumber2) {
		this.recordNumber2 = recordNumber2;
	}

	public Double getRecordNumber3() {
		return recordNumber3;
	}

	public void setRecordNumber3(Double recordNumber3) {
		this.recordNumber3 = recordNumber3;
	}

	public Double getRecordNumber4() {
		return recordNumber4;
	}

	public void setRecordNumber4(Double recordNumber4) {
		this.recordNumber4 = recordNumber4;
	}

	public Double getRecordNumber5() {
		return recordNumber5;
	}

	public void setRecordNumber5(Double recordNumber5) {
		this.recordNumber5 = recordNumber5;
	}

	public String getRecordComplement1() {
		return recordComplement1;
	}

	public void setRecordComplement1(String recordComplement1) {
		this.recordComplement1 = recordComplement1;
	}

	public String getRecordComplement2() {
		return recordComplement2;
	}

	public void setRecordComplement2(String recordComplement2) {
		this.recordComplement2 = recordComplement2;
	}

	public String getRecordComplement3() {
		return recordComplement3;
	}

	public void setRecordComplement3(String recordComplement3) {
		this.recordComplement3 = recordComplement3;
	}

	public String getRecordComplement4() {
		return recordComplement4;
	}

	public void setRecordComplement4(String recordComplement4) {
		this.recordComplement4 = recordComplement4;
	}

	public String getRecordComplement5() {
		return recordComplement5;
	}

	public void setRecordComplement5(String recordComplement5) {
		this.recordComplement5 = recordComplement5;
	}

	public String getRecordComplement6() {
		return recordComplement6;
	}

	public void setRecordComplement6(String recordComplement6) {
		this.recordComplement6 = recordComplement6;
	}

	public String getRecordComplement7() {
		return recordComplement7;
	}

	public void setRecordComplement7(String recordComplement7) {
		this.recordComplement7 = recordComplement7;
	}

	public String getRecordComplement8() {
		return recordComplement8;
	}

	public void setRecordComplement8(String recordComplement8) {
		this.recordComplement8 = recordComplement8;
	}

	public String getRecordComplement9() {
		return recordComplement9;
	}

	public void setRecordComplement9(String recordComplement9) {
		this.recordComplement9 = recordComplement9;
	}

	public String getRecordComplement10() {
		return recordComplement10;
	}

	public void setRecordComplement10(String recordComplement10) {
		this.recordComplement10 = recordComplement10;
	}

	public String getRecordDate1() {
		return recordDate1;
	}

	/**
	 * Accepts any string; no date parsing happens on set, so an invalid date is only caught, if at
	 * all, by a later reader.
	 */
	public void setRecordDate1(String recordDate1) {
		this.recordDate1 = recordDate1;
	}

	public String getRecordDate2() {
		return recordDate2;
	}

	public void setRecordDate2(String recordDate2) {
		this.recordDate2 = recordDate2;
	}

	public String getRecordDate3() {
		return recordDate3;
	}

	public void setRecordDate3(String recordDate3) {
		this.recordDate3 = recordDate3;
	}

	public String getRecordDate4() {
		return recordDate4;
	}

	public void setRecordDate4(String recordDate4) {
		this.recordDate4 = recordDate4;
	}

	public String getRecordDate5() {
		return recordDate5;
	}

	public void setRecordDate5(String recordDate5) {
		this.recordDate5 = recordDate5;
	}

	public Double getRecordValue1() {
		return recordValue1;
	}

	public void setRecordValue1(Double recordValue1) {
		this.recordValue1 = recordValue1;
	}

	public Double getRecordValue2() {
		return recordValue2;
	}

	public void setRecordValue2(Double recordValue2) {
		this.recordValue2 = recordValue2;
	}

	public Double getRecordValue3() {
		return recordValue3;
	}

	public void setRecordValue3(Double recordValue3) {
		this.recordValue3 = recordValue3;
	}

	public Double getRecordValue4() {
		return recordValue4;
	}

	public void setRecordValue4(Double recordValue4) {
		this.recordValue4 = recordValue4;
	}

	public Double getRecordValue5() {
		return recordValue5;
	}

	public void setRecordValue5(Double recordValue5) {
		this.recordValue5 = recordValue5;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Character getOrigin() {
		return origin;
	}

	public void setOrigin(Character origin) {
		this.origin = origin;
	}

	public String getInsertDateTime() {
		return insertDateTime;
	}

	/**
	 * Accepts any string; the stamp is not set automatically when the object is built or changed.
	 */
	public void setInsertDateTime(String insertDateTime) {
		this.insertDateTime = insertDateTime;
	}

	public String getAgentInsert() {
		return agentInsert;
	}

	public void setAgentInsert(String agentInsert) {
		this.agentInsert = agentInsert;
	}

	public String getLastUpdateDateTime() {
		return lastUpdateDateTime;
	}

	/**
	 * Like setInsertDateTime, this stamp is not touched by the other setters, so changing a field
	 * leaves it as it was.
	 */
	public void setLastUpdateDateTime(String lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
	}

	public String getAgentLastUpdate() {
		return agentLastUpdate;
	}

	public void setAgentLastUpdate(String agentLastUpdate) {
		this.agentLastUpdate = agentLastUpdate;
	}

	public Agent getAccountable() {
		return accountable;
	}

	public void setAccountable(Agent accountable) {
		this.accountable = accountable;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this local's custom fields.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}
}
