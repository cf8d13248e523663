/*
 * Holds the data of the signed-in agent: identity, contact and address, last captured position,
 * tokens, working journey state and roles, with a getter and setter for each. XStream maps the
 * class to the element "agent" and skips every field marked @XStreamOmitField, so only the
 * unmarked fields take part in the XML. A few helpers derive values from the fields.
 * getLoginAndWorkspace and getWorkspace split the login at its last dot, getFullAdress joins the
 * non-blank address parts through join, and clone returns a copy typed as Agent.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.type.PasswordValidation;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

/**
 * The logged-in user (table AGENT). The login has the form "user.workspace". Only the fields sent
 * to the sign-up API are written by XStream; the others are local.
 */
@XStreamAlias("agent")
public class Agent extends BaseEntity implements AutoIncrementIndex, Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Must be set before getLoginAndWorkspace or getWorkspace is called, because both call
	 * lastIndexOf on it and a null login throws NullPointerException.
	 */
	private String login;
	private String password;
	@XStreamOmitField
	private String customField1;
	@XStreamOmitField
	private String customField2;
	@XStreamOmitField
	private String customField3;
	@XStreamOmitField
	private String customField4;
	@XStreamOmitField
	private String customField5;
	@XStreamOmitField
	private String customField6;
	@XStreamOmitField
	private String customField7;
	@XStreamOmitField
	private String customField8;
	@XStreamOmitField
	private String customField9;
	@XStreamOmitField
	private String customField10;
	/**
	 * Server ids, 0 until set and kept out of the XML.
	 */
	@XStreamOmitField
	private long centralId;
	@XStreamOmitField
	private long centralClientId;
	@XStreamOmitField
	private String appVersion;
	/**
	 * Written to the XML, unlike the cellphone, address and token fields.
	 */
	private String email;
	@XStreamOmitField
	private boolean memorizePassword;
	/**
	 * Starts at LETTERS_OR_NUMBERS until another rule is set.
	 */
	@XStreamOmitField
	private PasswordValidation passwordValidation = PasswordValidation.LETTERS_OR_NUMBERS;
	private String alternativeIdentifier;
	private String name;
	@XStreamOmitField
	private String token;
	@XStreamOmitField
	private String urlImageAgent;
	/**
	 * idd, ddd and phone go into the XML, while the three cellphone fields below are left out.
	 */
	private String idd;
	private String ddd;
	private String phone;
	@XStreamOmitField
	private String cellphoneIDD;
	@XStreamOmitField
	private String cellphoneDDD;
	@XStreamOmitField
	private String cellphone;
	@XStreamOmitField
	private boolean activeToWork;
	/**
	 * The date and the hour of the last situation are kept as separate Strings.
	 */
	@XStreamOmitField
	private String lastDateSituation;
	@XStreamOmitField
	private String lastHourSituation;
	/**
	 * Starts at UNKNOW rather than null.
	 */
	@XStreamOmitField
	private LoginType loginType = LoginType.UNKNOW;
	/**
	 * Coordinates and their capture time are kept as Strings, not numbers.
	 */
	@XStreamOmitField
	private String lastCapturedLatitude;
	@XStreamOmitField
	private String lastCapturedLongitude;
	@XStreamOmitField
	private String lastDateAndTimeGeoCoordinatesCapture;
	/**
	 * streetType, street, streetNumber, neighborhood, city, addressComplement, zipCode, state and
	 * country feed getFullAdress, and join skips the null ones.
	 */
	@XStreamOmitField
	private String streetType;
	@XStreamOmitField
	private String street;
	@XStreamOmitField
	private String streetNumber;
	@XStreamOmitField
	private String neighborhood;
	@XStreamOmitField
	private String city;
	/**
	 * Sits among the address fields, but getFullAdress does not use it.
	 */
	@XStreamOmitField
	private String addressGeocoordinate;
	/**
	 * Kept out of the XML, like token, thirdPartyToken and conversationToken.
	 */
	@XStreamOmitField
	private String jwtToken;
	@XStreamOmitField
	private String addressComplement;
	@XStreamOmitField
	private String zipCode;
	@XStreamOmitField
	private String state;
	@XStreamOmitField
	private String country;
	/**
	 * Stored as a plain int, 0 until set.
	 */
	@XStreamOmitField
	private int currentWorkingJourneyStatus;
	/**
	 * thirdPartyToken and thirdPartyTokenExpiresAt are separate Strings; nothing in this class
	 * compares the expiry.
	 */
	@XStreamOmitField
	private String thirdPartyToken;
	@XStreamOmitField
	private String lastExecutionDate;
	@XStreamOmitField
	private long workingJourneyScheduleId;
	@XStreamOmitField
	private boolean denyOfflineLoginOutOfWorkingJourneySchedule;
	@XStreamOmitField
	private String thirdPartyTokenExpiresAt;
	@XStreamOmitField
	private String conversationToken;
	private String enterprise;
	private boolean mobileUser;
	private boolean biUser;
	private boolean centerwebUser;
	private String centerwebUserRole;
	private Idiom idiom;

	public String getLogin() {
		return login;
	}

	/**
	 * getLoginAndWorkspace and getWorkspace recompute from the login on each call, so a new login
	 * changes what they return.
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public long getCentralClientId() {
		return centralClientId;
	}

	public void setCentralClientId(long centralClientId) {
		this.centralClientId = centralClientId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isMemorizePassword() {
		return memorizePassword;
	}

	public void setMemorizePassword(boolean memorizePassword) {
		this.memorizePassword = memorizePassword;
	}

	public PasswordValidation getPasswordValidation() {
		return passwordValidation;
	}

	public void setPasswordValidation(PasswordValidation passwordValidation) {
		this.passwordValidation = passwordValidation;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrlImageAgent() {
		return urlImageAgent;
	}

	public void setUrlImageAgent(String urlImageAgent) {
		this.urlImageAgent = urlImageAgent;
	}

	public String getIdd() {
		return idd;
	}

	public void setIdd(String idd) {
		this.idd = idd;
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCellphoneIDD() {
		return cellphoneIDD;
	}

	public void setCellphoneIDD(String cellphoneIDD) {
		this.cellphoneIDD = cellphoneIDD;
	}

	public String getCellphoneDDD() {
		return cellphoneDDD;
	}

	public void setCellphoneDDD(String cellphoneDDD) {
		this.cellphoneDDD = cellphoneDDD;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public boolean isActiveToWork() {
		return activeToWork;
	}

	public void setActiveToWork(boolean activeToWork) {
		this.activeToWork = activeToWork;
	}

	public String getLastDateSituation() {
		return lastDateSituation;
	}

	public void setLastDateSituation(String lastDateSituation) {
		this.lastDateSituation = lastDateSituation;
	}

	public String getLastHourSituation() {
		return lastHourSituation;
	}

	public void setLastHourSituation(String lastHourSituation) {
		this.lastHourSituation = lastHourSituation;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public String getLastCapturedLatitude() {
		return lastCapturedLatitude;
	}

	public void setLastCapturedLatitude(String lastCapturedLatitude) {
		this.lastCapturedLatitude = lastCapturedLatitude;
	}

	public String getLastCapturedLongitude() {
		return lastCapturedLongitude;
	}

	public void setLastCapturedLongitude(String lastCapturedLongitude) {
		this.lastCapturedLongitude = lastCapturedLongitude;
	}

	public String getLastDateAndTimeGeoCoordinatesCapture() {
		return lastDateAndTimeGeoCoordinatesCapture;
	}

	public void setLastDateAndTimeGeoCoordinatesCapture(String lastDateAndTimeGeoCoordinatesCapture) {
		this.lastDateAndTimeGeoCoordinatesCapture = lastDateAndTimeGeoCoordinatesCapture;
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

	public String getAddressGeocoordinate() {
		return addressGeocoordinate;
	}

	public void setAddressGeocoordinate(String addressGeocoordinate) {
		this.addressGeocoordinate = addressGeocoordinate;
	}

	public String getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}

	public String getAddressComplement() {
		return addressComplement;
	}

	public void setAddressComplement(String addressComplement) {
		this.addressComplement = addressComplement;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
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

	public int getCurrentWorkingJourneyStatus() {
		return currentWorkingJourneyStatus;
	}

	public void setCurrentWorkingJourneyStatus(int currentWorkingJourneyStatus) {
		this.currentWorkingJourneyStatus = currentWorkingJourneyStatus;
	}

	public String getThirdPartyToken() {
		return thirdPartyToken;
	}

	public void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
	}

	public String getLastExecutionDate() {
		return lastExecutionDate;
	}

	public void setLastExecutionDate(String lastExecutionDate) {
		this.lastExecutionDate = lastExecutionDate;
	}

	public long getWorkingJourneyScheduleId() {
		return workingJourneyScheduleId;
	}

	public void setWorkingJourneyScheduleId(long workingJourneyScheduleId) {
		this.workingJourneyScheduleId = workingJourneyScheduleId;
	}

	public boolean isDenyOfflineLoginOutOfWorkingJourneySchedule() {
		return denyOfflineLoginOutOfWorkingJourneySchedule;
	}

	public void setDenyOfflineLoginOutOfWorkingJourneySchedule(boolean denyOfflineLoginOutOfWorkingJourneySchedule) {
		this.denyOfflineLoginOutOfWorkingJourneySchedule = denyOfflineLoginOutOfWorkingJourneySchedule;
	}

	public String getThirdPartyTokenExpiresAt() {
		return thirdPartyTokenExpiresAt;
	}

	public void setThirdPartyTokenExpiresAt(String thirdPartyTokenExpiresAt) {
		this.thirdPartyTokenExpiresAt = thirdPartyTokenExpiresAt;
	}

	public String getConversationToken() {
		return conversationToken;
	}

	public void setConversationToken(String conversationToken) {
		this.conversationToken = conversationToken;
	}

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public boolean isMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(boolean mobileUser) {
		this.mobileUser = mobileUser;
	}

	public boolean isBiUser() {
		return biUser;
	}

	public void setBiUser(boolean biUser) {
		this.biUser = biUser;
	}

	public boolean isCenterwebUser() {
		return centerwebUser;
	}

	public void setCenterwebUser(boolean centerwebUser) {
		this.centerwebUser = centerwebUser;
	}

	public String getCenterwebUserRole() {
		return centerwebUserRole;
	}

	public void setCenterwebUserRole(String centerwebUserRole) {
		this.centerwebUserRole = centerwebUserRole;
	}

	public Idiom getIdiom() {
		return idiom;
	}

	public void setIdiom(Idiom idiom) {
		this.idiom = idiom;
	}

	/**
	 * Splits the login at its last dot: "joao.acme" gives {"joao", "acme"}. A login without a dot
	 * gives the whole login and an empty workspace.
	 */
	public String[] getLoginAndWorkspace() {
		// lastIndexOf keeps any earlier dots in the user part. For "user.sales.ws" the last dot is
		// at index 10, which gives {"user.sales", "ws"}.
		int dot = login.lastIndexOf('.');
		if (dot < 0) {
			return new String[] { login, "" };
		}
		// A trailing dot, as in "user.", gives {"user", ""}, and a leading one, as in ".ws", gives
		// {"", "ws"}.
		return new String[] { login.substring(0, dot), login.substring(dot + 1) };
	}

	public String getWorkspace() {
		// Takes index 1 of the split, so the result is "" for a login with no dot and "ws" for
		// "user.sales.ws".
		return getLoginAndWorkspace()[1];
	}

	/**
	 * The agent's address on one line, empty parts left out: "Rua Alfa, 10 - apto 2 - Centro - Porto
	 * Alegre - RS - 90000-000 - Brasil".
	 */
	public String getFullAdress() {
		// A blank streetType or street is dropped, so "Rua" plus "Alfa" gives "Rua Alfa", and a
		// null type gives just "Alfa".
		String streetLine = join(" ", streetType, street);
		// The number is appended only after a non-empty street line. With no street type or name,
		// a streetNumber of "10" is left out.
		if (streetLine.length() > 0) {
			streetLine = join(", ", streetLine, streetNumber);
		}
		// Blank parts drop out together with their separators; when every part is blank the result
		// is "".
		return join(" - ", streetLine, addressComplement, neighborhood, city, state, zipCode, country);
	}

	/**
	 * The separator goes only between two kept parts: join(" - ", " A ", null, " ", "B") gives "A
	 * - B".
	 */
	private static String join(String separator, String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			// Null and whitespace-only parts add neither text nor a separator.
			if (part != null && part.trim().length() > 0) {
				// Testing the builder length rather than a loop index keeps a skipped first part
				// from leaving a leading separator.
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(part.trim());
			}
		}
		return builder.toString();
	}

	@Override
	public Agent clone() throws CloneNotSupportedException {
		// Delegates to super.clone() and narrows the result, so callers get an Agent without a
		// cast. The class implements Cloneable, which Object.clone requires.
		return (Agent) super.clone();
	}
}
