/*
 * Plain mutable holder of an agent's profile: identity, address, phones, access flags and roles,
 * numbered record slots and custom fields. Every field is an object type with a getter that
 * returns it and a setter that overwrites it, so each reads null until set, and nothing is
 * checked, defaulted or derived. The numbered slots are separate fields rather than arrays, so
 * their counts are fixed at five, ten, five and five.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;

/**
 * The agent (who) of the input context. Record dates are yyyy-mm-dd.
 */
public class Agent {
	private Long id;
	/**
	 * A separate Long, not derived from id; both read null until set.
	 */
	private Long workspaceId;
	private String name;
	/**
	 * Boxed: null is distinct from false, and unboxing an unset value throws NullPointerException.
	 */
	private Boolean active;
	/**
	 * Set independently of id; nothing here checks it for uniqueness or format.
	 */
	private String alternativeIdentifier;
	private String observation;
	/**
	 * Held as a reference to the object given, not copied, so changes to that object show through
	 * here.
	 */
	private AgentType agentType;
	/**
	 * The address is kept in separate strings; none is combined, trimmed or validated here, and
	 * because streetNumber is a String it allows values that are not plain numbers.
	 */
	private String city;
	private String neighborhood;
	private String country;
	private String state;
	private String street;
	private String streetType;
	private String zipCode;
	/**
	 * Stored as given; the email format is not checked.
	 */
	private String email;
	private String streetNumber;
	private String streetComplement;
	/**
	 * The cellphone is split into three strings, each set on its own; nothing here joins them or
	 * requires all three to be present.
	 */
	private String cellphoneIdd;
	private String cellphoneStd;
	private String cellphone;
	/**
	 * The landline uses the same three-part layout as the cellphone, independent of it.
	 */
	private String phoneIdd;
	private String phoneStd;
	private String phone;
	/**
	 * Five numeric slots: each is a Double, so an unset slot is null rather than 0.0, and
	 * arithmetic on it throws on unboxing.
	 */
	private Double recordNumber1;
	private Double recordNumber2;
	private Double recordNumber3;
	private Double recordNumber4;
	private Double recordNumber5;
	/**
	 * Ten text slots, numbered 1 to 10; adding an eleventh needs a new field plus its getter and
	 * setter.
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
	 * Date slots are plain strings; the format stated above is not parsed or checked, so any text
	 * is accepted.
	 */
	private String recordDate1;
	private String recordDate2;
	private String recordDate3;
	private String recordDate4;
	private String recordDate5;
	/**
	 * Five more Double slots with the same null rule as the recordNumber fields.
	 */
	private Double recordValue1;
	private Double recordValue2;
	private Double recordValue3;
	private Double recordValue4;
	private Double recordValue5;
	/**
	 * Login stored as given; it is not checked against name, email or any other field.
	 */
	private String login;
	/**
	 * The user flags below are independent Booleans; nothing keeps them consistent with one
	 * another or with the role strings, so a role may be set while its flag is false or null.
	 */
	private Boolean centerwebUser;
	private Boolean mobileUser;
	private Boolean biUser;
	private String biUserRole;
	/**
	 * Boxed flag with the same null rule as the other Booleans.
	 */
	private Boolean inputWebAsAnotherUser;
	private String centerwebUserRole;
	/**
	 * Boxed flag; null until set, which is distinct from false.
	 */
	private Boolean validateClient;
	/**
	 * Single-character code stored without validation; null until set.
	 */
	private Character exportStatus;
	/**
	 * Kept as a plain string and returned by its getter exactly as stored.
	 */
	private String thirdPartyToken;
	/**
	 * Held as the caller's list, not a copy; it is null until set, so callers iterating it must
	 * test for null first.
	 */
	private List<CustomField> customFields;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(Long workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the boxed value, so a caller testing it in a condition needs a null check first.
	 */
	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	/**
	 * Returns the same object the setter stored, which may be null.
	 */
	public AgentType getAgentType() {
		return agentType;
	}

	public void setAgentType(AgentType agentType) {
		this.agentType = agentType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetType() {
		return streetType;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Each record getter returns its own slot only; no slot falls back to another when it is null.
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

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Returns only this flag; it does not consult centerwebUserRole.
	 */
	public Boolean getCenterwebUser() {
		return centerwebUser;
	}

	public void setCenterwebUser(Boolean centerwebUser) {
		this.centerwebUser = centerwebUser;
	}

	public Boolean getMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(Boolean mobileUser) {
		this.mobileUser = mobileUser;
	}

	public Boolean getBiUser() {
		return biUser;
	}

	public void setBiUser(Boolean biUser) {
		this.biUser = biUser;
	}

	public String getBiUserRole() {
		return biUserRole;
	}

	public void setBiUserRole(String biUserRole) {
		this.biUserRole = biUserRole;
	}

	public Boolean getInputWebAsAnotherUser() {
		return inputWebAsAnotherUser;
	}

	public void setInputWebAsAnotherUser(Boolean inputWebAsAnotherUser) {
		this.inputWebAsAnotherUser = inputWebAsAnotherUser;
	}

	public String getCenterwebUserRole() {
		return centerwebUserRole;
	}

	public void setCenterwebUserRole(String centerwebUserRole) {
		this.centerwebUserRole = centerwebUserRole;
	}

	public Boolean getValidateClient() {
		return validateClient;
	}

	public void setValidateClient(Boolean validateClient) {
		this.validateClient = validateClient;
	}

	public Character getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(Character exportStatus) {
		this.exportStatus = exportStatus;
	}

	public String getThirdPartyToken() {
		return thirdPartyToken;
	}

	/**
	 * Overwrites the token with whatever is passed, including null.
	 */
	public void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this agent's state.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}

	/**
	 * Replaces the whole list reference; the previous list is no longer referenced here and is not
	 * merged.
	 */
	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}
}
