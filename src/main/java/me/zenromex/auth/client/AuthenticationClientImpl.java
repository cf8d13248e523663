/*
 * Implements the authentication client over HTTP. Each call fills a request model, turns it into
 * XML with the XmlEntityBuilder, posts it (or sends a GET) through the shared HttpClient to a path
 * under the base URL, and parses the reply with buildResponse. The module string fixed at
 * construction goes into URLs and into many requests. A reply that parses to null or has no status
 * is replaced by the caller-supplied empty response carrying a localised out-of-service message,
 * so callers should check successfulResponse rather than null. InvalidSSLCertificateException
 * becomes a response only on paths through the private login, logAccess and the logout path.
 */
package me.zenromex.auth.client;

import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import me.zenromex.auth.client.exception.InvalidSSLCertificateException;
import me.zenromex.auth.client.i18n.MessageResolver;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthRequest;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationRequest;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.ExternalTokenResponse;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutRequest;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginRequest;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.UserAgent;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.ModuleType;

public class AuthenticationClientImpl implements AuthenticationClient {

	/**
	 * Locale of the fallback message when the two-argument buildResponse is used. changePassword,
	 * forgotPassword, changePasswordByVerificationCode and upgradeGuestUser go that way, so their
	 * caller's locale reaches only the URL.
	 */
	private static final String DEFAUL_LANGUAGE = "pt_BR";
	/**
	 * Final path segments that getSocialUrl appends for binding and unbinding a social account.
	 */
	private static final String METHOD_BIND_SOCIAL = "bindUser";
	private static final String METHOD_UNBIND_SOCIAL = "unbindUser";
	/**
	 * Warning text logged by validAuthResponse for each unusable reply.
	 */
	private static final String OUT_OF_SERVICE = "uMov.auth is out of service";

	/**
	 * Every request of this instance goes through this one object, so pinning keys given to it
	 * affect all later calls.
	 */
	private HttpClient httpClient;
	/**
	 * Value of the ModuleType given at construction. It is written into login and authorization
	 * URLs and overwrites the module of password, login and two-factor requests.
	 */
	private String module;
	private XmlEntityBuilder xmlEntityBuilder;
	private MessageResolver messageResolver;
	private String umovAuthUrl;

	public AuthenticationClientImpl(String umovAuthUrl, ModuleType module) {
		// Uses the JAXB-based builder. The next constructor then adds a new HttpClient and
		// MessageResolver.
		this(new XmlEntityBuilderJAXB(), umovAuthUrl, module);
	}
	
	public AuthenticationClientImpl(XmlEntityBuilder xmlEntityBuilder, String umovAuthUrl, ModuleType module) {
		this(xmlEntityBuilder, new HttpClient(), umovAuthUrl, module, new MessageResolver());
	}

	public AuthenticationClientImpl(XmlEntityBuilder xmlEntityBuilder, HttpClient httpClient,
	                                String umovAuthUrl, ModuleType module, MessageResolver messageResolver) {
		this.xmlEntityBuilder = xmlEntityBuilder;
		this.httpClient = httpClient;
		this.messageResolver = messageResolver;

		// module must be non-null because its value is read at once.
		this.setUmovAuthAndModule(umovAuthUrl, module);
	}

	@Override
	public LoginResponse loginUmovme(String domain, String login, String password, String locale) {
		UserAgent userAgent = null;
		// Sends a credential login with no user agent attached.
		return loginUmovme(domain, login, password, userAgent, locale);
	}

	/**
	 * Public but not on the interface. It builds the request with this client's module and posts
	 * it to the UMOVME login path.
	 */
	public LoginResponse loginUmovme(String domain, String login, String password, UserAgent userAgent, String locale) {
		LoginRequest loginRequest = buildLoginRequestForUmovme(domain, login, password, userAgent);
		return login(loginRequest, AuthenticationType.UMOVME, locale);
	}

	@Override
	public SignUpResponse signUpGuestUser(String domain, String locale) {
		return signUpGuestUser(domain, Agent.asGuestUser(), locale);
	}

	@Override
	public LoginResponse authorizeCode(ModuleType moduleType, String accessToken, String locale) {
		// The token goes into the authorizationCode field, while getAuthorizationCode puts its
		// token into accessToken. The URL names only the target module.
		LoginRequest loginRequest = buildLoginRequestForAuthorizeCode(moduleType, accessToken);
		String resultXml = httpClient.post(getAuthorizeCodeUrl(moduleType, locale), xmlEntityBuilder.parse(loginRequest));

		return buildLoginResponse(resultXml, locale); 
	}
	
	@Override
	public LoginResponse getAuthorizationCode(ModuleType moduleType, String accessToken, String locale) {
		LoginRequest loginRequest = buildLoginRequestForAuthorizationCode(moduleType, accessToken);
		// The URL carries both this client's module and the target module, e.g.
		// base/authorization/<own module>/<target module>?locale=<locale>.
		String resultXml = httpClient.post(getAuthorizationUrlForModule(module, moduleType, locale), xmlEntityBuilder.parse(loginRequest));

		return buildLoginResponse(resultXml, locale);
	}

	@Override
	public ChangePasswordResponse changePassword(ChangePasswordRequest changePasswordRequest, String locale) {
		// Overwrites the module on the caller's own object, so the change stays visible to the
		// caller after the call.
		changePasswordRequest.setModule(module);
		String resultXml = httpClient.post(getChangePasswordURL(locale), xmlEntityBuilder.parse(changePasswordRequest));

		return buildResponse(resultXml, new ChangePasswordResponse());
	}

	@Override
	public VerificationCodeRecoverResponse changePasswordByVerificationCode(VerificationCodeRecoverRequest verificationCodeRecoverRequest, String locale) {
		verificationCodeRecoverRequest.setModule(module);
		String resultXml = httpClient.post(getRecoverByVerificationCodeUrl(locale), xmlEntityBuilder.parse(verificationCodeRecoverRequest));

		return buildVerificationCodeRecoverResponse(resultXml);
	}

	@Override
	public ExternalTokenResponse externalTokenMe(String conversationToken) {
		// No locale is taken, so a fallback reply carries the default-language message.
		ConversationRequest request = new ConversationRequest(conversationToken);
		String resultXml = httpClient.post(getExternalTokenMe(), xmlEntityBuilder.parse(request));

		return buildExternalTokenResponse(resultXml);
	}

	@Override
	public PasswordRecoverResponse forgotPassword(PasswordRecoverRequest umovPasswordRecoverRequest, String locale) {
		umovPasswordRecoverRequest.setModule(module);
		String resultXml = httpClient.post(getForgotPasswordUrl(locale), xmlEntityBuilder.parse(umovPasswordRecoverRequest));

		return buildPassowordRecoverResponse(resultXml);
	}

	@Override
	public LoginResponse login(String umovApiToken, String locale) {
		// Turns the stored module string back into a ModuleType for the request.
		LoginRequest loginRequest = new LoginRequest(umovApiToken, ModuleType.getByValue(module));
		return login(loginRequest, AuthenticationType.ACCESS_TOKEN, locale);
	}

	@Override
	public LoginResponse loginFacebook(String domain, String facebookAccessToken, String locale) {
		LoginRequest loginRequest = buildLoginRequestForFacebook(domain, facebookAccessToken);
		return login(loginRequest, AuthenticationType.FACEBOOK, locale);
	}

	@Override
	public LoginResponse loginUmovme(LoginRequest loginUmovmeRequest, String locale) {
		// Copies only domain, login, password and user agent into a fresh request. Any other field
		// of the passed request is not sent, and its module is replaced by this client's.
		return loginUmovme(loginUmovmeRequest.getDomain(), loginUmovmeRequest.getLogin(), loginUmovmeRequest.getPassword(), loginUmovmeRequest.getUserAgent(), locale);
	}

	/**
	 * Shared by every login variant. An SSL certificate failure becomes a LoginResponse with the
	 * exception message and status UNAUTHORIZED instead of an exception, and other exceptions from
	 * the post propagate.
	 */
	private LoginResponse login(LoginRequest loginRequest, AuthenticationType type, String locale) {
		String resultXml = null;
		try {
			resultXml = httpClient.post(this.getLoginUrl(type, locale), xmlEntityBuilder.parse(loginRequest));
			return buildLoginResponse(resultXml, locale);
		} catch (InvalidSSLCertificateException sslex) {
			return new LoginResponse(null, sslex.getMessage(), HttpStatus.UNAUTHORIZED);
		}
	}

	@Override
	public LoginResponse loginFirstStep(TwoFactorRequest umovMeLoginRequest, String locale) {
		// Mutates the caller's request. It keeps the request's own module only when this client
		// has an empty module.
		umovMeLoginRequest.setModule(getModule(umovMeLoginRequest));
		
		return login(umovMeLoginRequest, AuthenticationType.FIRST_STEP, locale);
	}

	@Override
	public LoginResponse loginSecondStep(TwoFactorRequest umovMeLoginRequest, String locale) {
		umovMeLoginRequest.setModule(getModule(umovMeLoginRequest));

		return login(umovMeLoginRequest, AuthenticationType.SECOND_STEP, locale);
	}

	@Override
	public LoginResponse logAccess(LoginRequest request,String locale) {
		String resultXml = null;
		try {
			resultXml = httpClient.post(getLogAccessUrl(), xmlEntityBuilder.parse(request));
			return buildLoginResponse(resultXml,locale); 
		} catch (InvalidSSLCertificateException sslex) {
			return new LoginResponse(null, sslex.getMessage(), HttpStatus.UNAUTHORIZED);
		}

	}

	@Override
	public SignUpResponse signUp(SignUpRequest umovmeSignupRequest, String locale) {
		// The request is sent unchanged; no module is set on it here.
		String resultXml = httpClient.post(getSignUpUrl(locale), xmlEntityBuilder.parse(umovmeSignupRequest));

		return buildSignUpResponse(resultXml, locale);
	}

	@Override
	public SignUpResponse signUpGuestUser(String domain, Agent agent, String locale) {
		// Agent comes from the caller or, in the two-argument overload, from Agent.asGuestUser().
		SignUpRequest umovmeSignupRequest = new SignUpRequest(domain, agent);

		String resultXml = httpClient.post(getSignUpGuestUrl(locale), xmlEntityBuilder.parse(umovmeSignupRequest));

		return buildSignUpResponse(resultXml, locale);
	}

	@Override
	public SignUpResponse signUpWithFacebook(String domain, Agent agent, String facebookAccessToken, String locale) {
		// Uses the same signUp endpoint as signUp. The Facebook token travels in the request, and
		// the agent is set after the request is built.
		SignUpRequest umovmeSignupRequest = buildSignUpRequest(domain, facebookAccessToken);
		umovmeSignupRequest.setAgent(agent);

		String resultXml = httpClient.post(getSignUpUrl(locale), xmlEntityBuilder.parse(umovmeSignupRequest));

		return buildSignUpResponse(resultXml, locale);
	}

	@Override
	public SocialLoginResponse bindUserSocialAccount(String umovmeAccessToken, String socialAccessToken, AuthenticationType authenticationType, String locale) {
		SocialLoginRequest socialLoginBindRequest = buildSocialLoginBindRequest(umovmeAccessToken, socialAccessToken);

		// Path is base/<authentication type token>/bindUser with no locale query. locale only
		// affects the fallback message.
		String resultXml = httpClient.post(getSocialUrl(authenticationType.getToken(), METHOD_BIND_SOCIAL), xmlEntityBuilder.parse(socialLoginBindRequest));

		return buildSocialLoginResponse(resultXml, locale);
	}

	@Override
	public SocialLoginResponse unbindUserSocialAccount(String umovmeAccessToken, AuthenticationType authenticationType, String locale) {
		SocialLoginRequest socialLoginUnbindRequest = buildSocialLoginUnbindRequest(umovmeAccessToken);

		String resultXml = httpClient.post(getSocialUrl(authenticationType.getToken(), METHOD_UNBIND_SOCIAL), xmlEntityBuilder.parse(socialLoginUnbindRequest));

		return buildSocialLoginResponse(resultXml, locale);
	}

	@Override
	public FacebookUserResponse facebookSignedAgent(Long agentId) {
		// A GET with the id in the path. A null agentId becomes the text "null" through string
		// concatenation.
		String resultXml = httpClient.get(this.getFacebookSignedAgentUrl(agentId));
		return buildFacebookUserResponse(resultXml);
	}

	@Override
	public UpgradeGuestUserResponse upgradeGuestUser(UpgradeGuestUserRequest upgradeGuestUserRequest, String locale) {
		String resultXml = httpClient.post(getUpgradeGuestUserURL(locale), xmlEntityBuilder.parse(upgradeGuestUserRequest));

		return buildResponse(resultXml, new UpgradeGuestUserResponse());
	}

	@Override
	public ConversationResponse grantedConversation(String conversationToken) {
		ConversationRequest request = new ConversationRequest(conversationToken);
		String resultXml = httpClient.post(getGrantedConversationUrl(), xmlEntityBuilder.parse(request));

		return buildConversationResponse(resultXml);
	}

	@Override
	public void defineSSLPinningPublicKeys(Set<String> publicKeys) {
		httpClient.setSslPinningPublicKeys(publicKeys);
	}

	@Override
	public boolean successfulResponse(AuthResponse authResponse) {
		// validAuthResponse runs first so that isStatusOk never reads a missing status.
		if(!validAuthResponse(authResponse)) {
			return false;
		}

		if(!isStatusOk(authResponse)) {
			return false;
		}

		return true;
	}

	@Override
	public Long getLoggedAgentIdFrom(ConversationResponse conversationResponse) {
		// null here means the response was unsuccessful, not that the agent id was absent.
		if(!successfulResponse(conversationResponse)) {
			return null;
		}

		return conversationResponse.getAgentId();
	}

	@Override
	public String getConversationTokenFrom(LoginResponse loginResponse) {
		if(!successfulResponse(loginResponse)) {
			return null;
		}
		
		return loginResponse.getConversationToken();
	}

	// The agent id is the part of the conversation token before the first "e".
	public LoginResponse populateLoginResponseWithAgentId(LoginResponse loginResponse) {
		if (loginResponse != null && loginResponse.getConversationToken() != null) {
			// Example: token "42eab" gives agent id 42. A token without "e" is parsed whole, and a
			// prefix that is empty or not a decimal long throws NumberFormatException.
			loginResponse.setAgentId(Long.parseLong(loginResponse.getConversationToken().split("e")[0]));
		}
		return loginResponse;
	}

	@Override
	public LogoutResponse expireConversation(String conversationToken) {
		LogoutRequest logoutRequest = buildLogoutRequest(conversationToken);
		return expireConversation(logoutRequest);
	}

	private LogoutResponse expireConversation(LogoutRequest logoutRequest) {
		try {

			// The fallback response is created with true and gets the default-language message if
			// the reply is unusable.
			return buildResponse(httpClient.post(getExpireConversationUrl(), xmlEntityBuilder.parse(logoutRequest)), new LogoutResponse(true));
		}
		catch (InvalidSSLCertificateException e) {
			// An SSL certificate failure yields a LogoutResponse built with false and no message.
			return new LogoutResponse(false);
		}
	}

	@Override
	public LoginResponse externalOAuthLogin(String domain, String oauth2Code, String redirectUri, String locale) {
		// Sends the OAuth2 code and redirect URI with this client's module to the EXTERNAL_OAUTH
		// login path.
		LoginRequest loginRequest = buildLoginRequestForOauth(domain, oauth2Code, redirectUri);
		return login(loginRequest, AuthenticationType.EXTERNAL_OAUTH, locale);
	}

	public String getFacebookSignedAgentUrl(Long agentId) {
		return umovAuthUrl + "/facebook/boundUser/" + agentId;
	}

	public String getSocialUrl(String socialAuthenticationTokenType, String method) {
		return umovAuthUrl + "/" + socialAuthenticationTokenType + "/" + method;
	}

	public String getLoginUrl(AuthenticationType type, String locale) {
		// Example: base/login/<module>/<type token>?locale=pt_BR. The query part is dropped when
		// locale is null.
		return umovAuthUrl + "/login/" + module + "/" + type.getToken() + getUrlParams(locale);
	}

	public String getGrantedConversationUrl() {
		return umovAuthUrl + "/login/grantedConversation";
	}

	public String getAuthorizeCodeUrl(ModuleType moduleType, String locale) {
		return umovAuthUrl + "/authorize/code/" + moduleType.getValue() + getUrlParams(locale);
	}

	public String getAuthorizationUrlForModule(String module, ModuleType moduleType, String locale) {
		return umovAuthUrl + "/authorization/" + module + "/" + moduleType.getValue() + getUrlParams(locale);
	}

	public String getLogAccessUrl() {
		return umovAuthUrl + "/logaccess";
	}

	public String getSignUpUrl(String locale) {
		return this.umovAuthUrl + "/signUp" + getUrlParams(locale);
	}

	public String getSignUpGuestUrl(String locale) {
		return this.umovAuthUrl + "/signUpGuestUser" + getUrlParams(locale);
	}

	public String getExternalTokenMe() {
		return umovAuthUrl + "/external/token/me";
	}

	public String getExpireConversationUrl() {
		return umovAuthUrl + "/logout/expireConversation";
	}

	private String getChangePasswordURL(String locale) {
		return this.umovAuthUrl + "/changePassword" + getUrlParams(locale);
	}
	
	private String getUpgradeGuestUserURL(String locale) {
		return this.umovAuthUrl + "/upgradeGuestUser" + getUrlParams(locale);
	}

	public String getRecoverByVerificationCodeUrl(String locale) {
		return this.umovAuthUrl + "/forgotPassword/recoverByVerificationCode" + getUrlParams(locale);
	}

	public String getForgotPasswordUrl(String locale) {
		return this.umovAuthUrl + "/forgotPassword" + getUrlParams(locale);
	}

	private String getModule(AuthRequest authRequest) {
		// The module from the constructor wins whenever it is non-empty. The request's own module
		// is used only when the client module is empty.
		boolean moduleIsDefined = (this.module != null);
		boolean moduleIsNotEmpty = !this.module.isEmpty();
		boolean moduleSetByHeader = moduleIsDefined & moduleIsNotEmpty;
		
		if(moduleSetByHeader) {
			return this.module;
		}
		return authRequest.getModule();
	}

	public ConversationResponse buildConversationResponse(String resultXml) {
		return buildResponse(resultXml, new ConversationResponse());
	}

	public LoginResponse buildLoginResponse(String resultXml, String locale) {
		return buildResponse(resultXml, new LoginResponse(), locale);
	}

	/**
	 * Puts this client's module into the request. buildLoginRequestForOauth and
	 * buildLoginRequestForFacebook do the same.
	 */
	public LoginRequest buildLoginRequestForUmovme(String domain, String login, String password, UserAgent userAgent) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setModule(module);
		loginRequest.setDomain(domain);
		loginRequest.setLogin(login);
		loginRequest.setPassword(password);
		loginRequest.setUserAgent(userAgent);
		return loginRequest;
	}

	public LoginRequest buildLoginRequestForOauth(String domain, String code, String redirectUrl) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setModule(module);
		loginRequest.setDomain(domain);
		loginRequest.setAuthorizationCode(code);
		loginRequest.setRedirect(redirectUrl);
		return loginRequest;
	}

	public LoginRequest buildLoginRequestForFacebook(String domain, String facebookAccessToken) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setModule(module);
		loginRequest.setDomain(domain);
		loginRequest.setAccessToken(facebookAccessToken);
		return loginRequest;
	}

	/**
	 * Unlike the login builders, no module is set on a sign-up request.
	 */
	public SignUpRequest buildSignUpRequest(String domain, String facebookAccessToken) {
		SignUpRequest signUpRequest = new SignUpRequest();
		signUpRequest.setDomain(domain);
		signUpRequest.setFacebookToken(facebookAccessToken);
		return signUpRequest;
	}

	public PasswordRecoverResponse buildPassowordRecoverResponse(String resultXml) {
		return buildResponse(resultXml, new PasswordRecoverResponse());
	}

	public ExternalTokenResponse buildExternalTokenResponse(String resultXml) {
		return buildResponse(resultXml, new ExternalTokenResponse());
	}

	/**
	 * Used for authorizeCode: the token is stored as an authorization code together with the
	 * target module type.
	 */
	public LoginRequest buildLoginRequestForAuthorizeCode(ModuleType moduleType, String accessToken) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAuthorizationCode(accessToken);
		loginRequest.setModuleType(moduleType);
		return loginRequest;
	}
	
	/**
	 * Used for getAuthorizationCode: the same kind of token is stored as an access token instead.
	 */
	public LoginRequest buildLoginRequestForAuthorizationCode(ModuleType moduleType, String accessToken) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAccessToken(accessToken);
		loginRequest.setModuleType(moduleType);
		return loginRequest;
	}

	public VerificationCodeRecoverResponse buildVerificationCodeRecoverResponse(String resultXml) {
		return buildResponse(resultXml, new VerificationCodeRecoverResponse());
	}

	public SocialLoginResponse buildSocialLoginResponse(String resultXml, String locale) {
		return buildResponse(resultXml, new SocialLoginResponse(), locale);
	}

	public SocialLoginRequest buildSocialLoginBindRequest(
			String umovmeAccessToken, String socialAccessToken) {
		SocialLoginRequest request = new SocialLoginRequest();
		request.setUmovmeAccessToken(umovmeAccessToken);
		request.setSocialAccessToken(socialAccessToken);
		return request;
	}

	public SocialLoginRequest buildSocialLoginUnbindRequest(
			String umovmeAccessToken) {
		SocialLoginRequest request = new SocialLoginRequest();
		request.setUmovmeAccessToken(umovmeAccessToken);
		return request;
	}

	public SignUpResponse buildSignUpResponse(String resultXml, String locale) {
		return buildResponse(resultXml, new SignUpResponse(), locale);
	}

	public LogoutRequest buildLogoutRequest(String conversationToken) {
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.setConversationToken(conversationToken);
		return logoutRequest;
	}

	public FacebookUserResponse buildFacebookUserResponse(String resultXml) {
		return buildResponse(resultXml, new FacebookUserResponse());
	}
	
	/**
	 * Fallback messages built through this overload are always in pt_BR.
	 */
	public <T extends AuthResponse> T buildResponse(String resultXml, T response) {
		return buildResponse(resultXml, response, DEFAUL_LANGUAGE);
	}
	
	public <T extends AuthResponse> T buildResponse(String resultXml, T response, String locale) {
		// The returned type is whatever the XML describes. The response argument does not steer
		// parsing.
		AuthResponse authResponse = (AuthResponse) xmlEntityBuilder.build(resultXml);

		if (this.validAuthResponse(authResponse)) {
			// Unchecked cast to the caller's type.
			return (T)authResponse;
		}
		
		// Only here is the passed empty response used. It is returned with just the localised
		// out-of-service message set.
		return buildMessageOutOfService(response, locale);
	}

	public Boolean isStatusOk(AuthResponse response) {
		// Calls equals on the status, so the response and its status must be non-null.
		// successfulResponse checks this through validAuthResponse first.
		return response.getStatus().equals(HttpStatus.OK.getStatusCode());
	}
	
	public Boolean validAuthResponse(AuthResponse response) {
		// Treats a missing parse result or missing status as the service being out of service, and
		// logs a warning each time.
		if (response == null || response.getStatus() == null) {
			LoggerFactory.getLogger(getClass()).warn(OUT_OF_SERVICE);
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	private <T extends AuthResponse> T buildMessageOutOfService(T response, String locale) {
		response.setMessage(messageResolver.getOutOfServiceErrorMessage(locale));
		return response;
	}

	private String getUrlParams(String locale) {
		// Example: "en_US" gives "?locale=en_US".
		if (locale == null) return "";
		return "?locale=" + locale;
	}

	@Override
	public AccessRoleResponse allPermissions(String umovApiToken, String locale) {
		// A GET carrying the token in the umovme-access-token header. The URL has no locale, which
		// only affects the fallback message.
		String resultXml = httpClient.get(getAuthorizationsURL(), allPermissionsHeader(umovApiToken));
		return buildPermissionsResponse(resultXml, locale);
	}

	private Map<String, String> allPermissionsHeader(String umovApiToken) {
		// Collections.singletonMap returns an immutable one-entry map.
		return Collections.singletonMap("umovme-access-token", umovApiToken);
	}

	private AccessRoleResponse buildPermissionsResponse(String resultXml, String locale) {
		return buildResponse(resultXml, new AccessRoleResponse(), locale);
	}

	private String getAuthorizationsURL() {
		return umovAuthUrl + "/authorization/all";
	}

	private void setUmovAuthAndModule(String umovAuthUrl, ModuleType module) {
		this.umovAuthUrl = umovAuthUrl;
		// Stores the string value of the module; a null module throws NullPointerException here.
		this.module = module.getValue();
	}

}
