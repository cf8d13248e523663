/*
 * Holds the settings of one connector as plain mutable properties: each field has a getter that
 * returns it and a setter that overwrites it, with no checks, defaults or conversions. Every field
 * but useAuthorizationCode is an object type, so it reads null until its setter runs, and callers
 * must test for null before unboxing a Boolean, Character, Integer or Long. Nothing ties the
 * fields together, so related settings, such as a treatment code and its message, can be set or
 * left unset independently.
 */
package br.com.alrorel.umov.eca.connector;

/**
 * A connector: where it is called (type 0 internal, 1 remote, 2 local; the URI), which parts of the input context it receives, and how its answer and its failures are treated (see ReturnType, TreatmentSuccess, TreatmentError, CallErrorHandling, TimeoutHandlingError). Timeout is in seconds.
 */
public class Connector {
	private Long id;
	/**
	 * Boxed Character: null means the type was never set, and no value is rejected here, including
	 * codes outside the ones listed above.
	 */
	private Character type;
	private String uri;
	/**
	 * Each of the five entryParameter flags below is set on its own; a null flag is neither true
	 * nor false and throws NullPointerException if it is unboxed in a condition.
	 */
	private Boolean entryParameterWho;
	private Boolean entryParameterWhere;
	private Boolean entryParameterWhen;
	private Boolean entryParameterWhat;
	private Boolean entryParameterMobileAppearance;
	/**
	 * Free-form text kept exactly as given; it is not parsed or trimmed here.
	 */
	private String entryParameterFree;
	private Character actionEntryParameter;
	private Character returnType;
	/**
	 * A Long, so comparing it with == against a primitive long unboxes it and throws when it was
	 * never set.
	 */
	private Long successfulReturnCode;
	/**
	 * Treatment codes are single characters stored without validation; their message strings are
	 * separate fields and may be set while the code is null, or the reverse.
	 */
	private Character treatmentSuccess;
	private String successfulMessage;
	private Character treatmentError;
	private String errorMessage;
	private String defaultReturnError;
	private Character callErrorHandling;
	private String callErrorMessage;
	/**
	 * No default and no range check: null, zero and negative values are all stored as given.
	 */
	private Integer timeout;
	private Integer retryNumber;
	private Character timeoutHandlingError;
	private String timeoutErrorMessage;
	private Integer APKAccessMode;
	private Boolean hashTokenParsingEnable;
	private String authenticationData;
	/**
	 * The only primitive field: it starts false and can never be null.
	 */
	private boolean useAuthorizationCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Character getType() {
		return type;
	}

	public void setType(Character type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Boolean getEntryParameterWho() {
		return entryParameterWho;
	}

	public void setEntryParameterWho(Boolean entryParameterWho) {
		this.entryParameterWho = entryParameterWho;
	}

	public Boolean getEntryParameterWhere() {
		return entryParameterWhere;
	}

	public void setEntryParameterWhere(Boolean entryParameterWhere) {
		this.entryParameterWhere = entryParameterWhere;
	}

	public Boolean getEntryParameterWhen() {
		return entryParameterWhen;
	}

	public void setEntryParameterWhen(Boolean entryParameterWhen) {
		this.entryParameterWhen = entryParameterWhen;
	}

	public Boolean getEntryParameterWhat() {
		return entryParameterWhat;
	}

	public void setEntryParameterWhat(Boolean entryParameterWhat) {
		this.entryParameterWhat = entryParameterWhat;
	}

	public Boolean getEntryParameterMobileAppearance() {
		return entryParameterMobileAppearance;
	}

	public void setEntryParameterMobileAppearance(Boolean entryParameterMobileAppearance) {
		this.entryParameterMobileAppearance = entryParameterMobileAppearance;
	}

	public String getEntryParameterFree() {
		return entryParameterFree;
	}

	public void setEntryParameterFree(String entryParameterFree) {
		this.entryParameterFree = entryParameterFree;
	}

	public Character getActionEntryParameter() {
		return actionEntryParameter;
	}

	public void setActionEntryParameter(Character actionEntryParameter) {
		this.actionEntryParameter = actionEntryParameter;
	}

	public Character getReturnType() {
		return returnType;
	}

	public void setReturnType(Character returnType) {
		this.returnType = returnType;
	}

	public Long getSuccessfulReturnCode() {
		return successfulReturnCode;
	}

	public void setSuccessfulReturnCode(Long successfulReturnCode) {
		this.successfulReturnCode = successfulReturnCode;
	}

	public Character getTreatmentSuccess() {
		return treatmentSuccess;
	}

	public void setTreatmentSuccess(Character treatmentSuccess) {
		this.treatmentSuccess = treatmentSuccess;
	}

	public String getSuccessfulMessage() {
		return successfulMessage;
	}

	public void setSuccessfulMessage(String successfulMessage) {
		this.successfulMessage = successfulMessage;
	}

	public Character getTreatmentError() {
		return treatmentError;
	}

	public void setTreatmentError(Character treatmentError) {
		this.treatmentError = treatmentError;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getDefaultReturnError() {
		return defaultReturnError;
	}

	public void setDefaultReturnError(String defaultReturnError) {
		this.defaultReturnError = defaultReturnError;
	}

	public Character getCallErrorHandling() {
		return callErrorHandling;
	}

	public void setCallErrorHandling(Character callErrorHandling) {
		this.callErrorHandling = callErrorHandling;
	}

	public String getCallErrorMessage() {
		return callErrorMessage;
	}

	public void setCallErrorMessage(String callErrorMessage) {
		this.callErrorMessage = callErrorMessage;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getRetryNumber() {
		return retryNumber;
	}

	public void setRetryNumber(Integer retryNumber) {
		this.retryNumber = retryNumber;
	}

	public Character getTimeoutHandlingError() {
		return timeoutHandlingError;
	}

	public void setTimeoutHandlingError(Character timeoutHandlingError) {
		this.timeoutHandlingError = timeoutHandlingError;
	}

	public String getTimeoutErrorMessage() {
		return timeoutErrorMessage;
	}

	public void setTimeoutErrorMessage(String timeoutErrorMessage) {
		this.timeoutErrorMessage = timeoutErrorMessage;
	}

	public Integer getAPKAccessMode() {
		return APKAccessMode;
	}

	/**
	 * The field starts with two capitals, so JavaBeans introspection keeps the property name
	 * APKAccessMode unchanged rather than lowering its first letter.
	 */
	public void setAPKAccessMode(Integer APKAccessMode) {
		this.APKAccessMode = APKAccessMode;
	}

	/**
	 * Returns a boxed Boolean despite the is prefix; when unset it returns null, so a caller
	 * writing if (connector.isHashTokenParsingEnable()) gets a NullPointerException.
	 */
	public Boolean isHashTokenParsingEnable() {
		return hashTokenParsingEnable;
	}

	public void setHashTokenParsingEnable(Boolean hashTokenParsingEnable) {
		this.hashTokenParsingEnable = hashTokenParsingEnable;
	}

	public String getAuthenticationData() {
		return authenticationData;
	}

	public void setAuthenticationData(String authenticationData) {
		this.authenticationData = authenticationData;
	}

	public boolean isUseAuthorizationCode() {
		return useAuthorizationCode;
	}

	public void setUseAuthorizationCode(boolean useAuthorizationCode) {
		this.useAuthorizationCode = useAuthorizationCode;
	}
}
