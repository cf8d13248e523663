/*
 * Declares the operations a caller runs against the authentication service: login by API token,
 * password, Facebook, external OAuth code or two steps, sign-up including guest users, password
 * change and recovery, logout, social-account binding, cross-module authorization codes and
 * permission lookup. Each call returns an AuthResponse subtype. successfulResponse,
 * getConversationTokenFrom and getLoggedAgentIdFrom inspect such a result locally instead of
 * calling the service again. defineSSLPinningPublicKeys configures the connection used by the
 * later calls.
 */
package me.zenromex.auth.client;

import java.util.Set;

import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.ExternalTokenResponse;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.ModuleType;

public interface AuthenticationClient {

	/**
	 * Logs in with an existing API token instead of credentials, and the implementation sends it
	 * to the access-token login path.
	 */
	LoginResponse login   (String umovApiToken, String locale);
	/**
	 * Credential login. The implementation also has a LoginRequest overload and a public variant
	 * that takes a user agent.
	 */
	LoginResponse loginUmovme (String domain, String login, String password, String locale);
	LoginResponse loginFacebook (String domain, String facebookAccessToken, String locale);

	ChangePasswordResponse changePassword(ChangePasswordRequest changePasswordRequest, String locale);
	PasswordRecoverResponse forgotPassword(PasswordRecoverRequest umovPasswordRecoverRequest, String locale);
	VerificationCodeRecoverResponse changePasswordByVerificationCode(VerificationCodeRecoverRequest verificationCodeRecoverRequest, String locale);

	LoginResponse loginUmovme(LoginRequest loginUmovmeRequest, String locale);
	/**
	 * The implementation sends the first and second steps to different login paths and gives each
	 * request the client's module when one is configured.
	 */
	LoginResponse loginFirstStep(TwoFactorRequest firstStepRequest, String locale);
	LoginResponse loginSecondStep(TwoFactorRequest umovMeLoginRequest, String locale);

	LoginResponse logAccess(LoginRequest request, String locale);

	SignUpResponse signUp(SignUpRequest umovmeSignupRequest, String locale);
	SignUpResponse signUpGuestUser(String domain, String locale);
	SignUpResponse signUpGuestUser(String domain, Agent agent, String locale);

	/**
	 * Ends the conversation identified by the token.
	 */
	LogoutResponse expireConversation(String conversationToken);

	/**
	 * Responsável por retornar as informações do agente da conv autorizada
	 */
	ExternalTokenResponse externalTokenMe(String conversationToken);

	public SignUpResponse signUpWithFacebook(String domain, Agent facebookAgent, String accessToken, String locale);

	/**
	 * Answers from the given object only: false for null, for a missing status or for a status
	 * other than OK.
	 */
	public boolean successfulResponse(AuthResponse authResponse);
	public String getConversationTokenFrom(LoginResponse loginResponse);
	public Long getLoggedAgentIdFrom(ConversationResponse conversationResponse);
	/**
	 * Asks for a code that lets the conversation reach another module. authorizeCode then
	 * exchanges that code for a login in that module.
	 */
	public LoginResponse getAuthorizationCode(ModuleType moduleType, String conversationToken, String locale);
	public LoginResponse authorizeCode (ModuleType moduleType, String accessAuthorizationToken, String locale);

	public LoginResponse externalOAuthLogin(String domain, String oauth2Code, String redirectUri, String locale);
	

	/**
	 * Pinning keys set here apply to every later request made by the same client instance.
	 */
	public void defineSSLPinningPublicKeys(Set<String> publicKeys);
	
	/**
	 * Associar conta social ao umovme
	 */
	public SocialLoginResponse bindUserSocialAccount(String umovmeAccessToken, String socialAccessToken, AuthenticationType authenticationType, String locale);

	/**
	 * Remover associação de conta social do umovme
	 */
	public SocialLoginResponse unbindUserSocialAccount(String umovmeAccessToken, AuthenticationType authenticationType, String locale);
	
	public FacebookUserResponse facebookSignedAgent(Long agentId);
	
	public UpgradeGuestUserResponse upgradeGuestUser(UpgradeGuestUserRequest upgradeGuestUserRequest, String locale);

	public ConversationResponse grantedConversation(String conversationToken);

	/**
	 * Lists permissions for the API token. The implementation sends the token as a header, not in
	 * a request body.
	 */
	public AccessRoleResponse allPermissions(String umovApiToken, String locale);

}
