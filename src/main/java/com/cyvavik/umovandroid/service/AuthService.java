/*
 * Sends the app's authentication requests to the auth server: login, both second-factor steps,
 * external OAuth, authorization codes per module, password recovery and change, guest sign-up and
 * upgrade, and conversation expiry. Each public method builds a fresh AuthenticationClient from
 * the current settings, so a changed server URL or SSL pinning setting applies to the next call.
 * Most requests also carry the default locale. Request objects are filled in here, and responses
 * are returned unchanged for callers to check, for instance with isSuccessfulResponse.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovMeLocale;

import me.zenromex.auth.client.AuthenticationClient;
import me.zenromex.auth.client.AuthenticationClientImpl;
import me.zenromex.auth.client.XmlEntityBuilderXStream;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ExternalTokenResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.UserAgent;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.types.ModuleType;

public class AuthService extends Service {

    public AuthService(Context context) {
        super(context);
    }

    /**
     * Points the client at the configured auth URL as the MOBILE module. When the settings ask for
     * SSL pinning, the public keys stored in shared preferences are pinned on the client.
     */
    private AuthenticationClient createClient() {

        SettingsPropertiesService propertySettingsPropertiesService = SettingsPropertiesService.getInstance();
        SettingsProperties settingsProperties = propertySettingsPropertiesService.getSettingsProperties();

        XmlEntityBuilderXStream xmlEntityBuilderXStream = new XmlEntityBuilderXStream();
        AuthenticationClientImpl client = new AuthenticationClientImpl(xmlEntityBuilderXStream, settingsProperties.getUrlUMovAuth(),
                ModuleType.MOBILE);
        if (settingsProperties.isVerifySSLPinning()) {
            client.defineSSLPinningPublicKeys(AppRuntime.getInstance().getPublicKeysFromSharedPreferences());
        }

        return client;

    }

    /**
     * Shared by both second-factor steps. The module is always MOBILE, and the first step passes a
     * null code.
     */
    private TwoFactorRequest createTwoFactorRequest(String domain, String login, String verificationCode) {

        TwoFactorRequest twoFactorRequest = new TwoFactorRequest();
        twoFactorRequest.setDomain(domain);
        twoFactorRequest.setLogin(login);
        twoFactorRequest.setVerificationCode(verificationCode);
        twoFactorRequest.setModule(ModuleType.MOBILE.getValue());

        return twoFactorRequest;
    }

    /**
     * Read on every call, so a change of default locale applies to the next request.
     */
    private String getLocale() {

        return UMovMeLocale.getInstance().getDefault().toString();
    }

    /**
     * First step of second-factor login, sent with no verification code.
     * validateSecondFactorAuthentication sends the code in the second step.
     */
    public LoginResponse askSecondFactorAuthentication(String domain, String login) {

        TwoFactorRequest twoFactorRequest = createTwoFactorRequest(domain, login, null);

        return createClient().loginFirstStep(twoFactorRequest, getLocale());
    }

    /**
     * Uses the SERVICES module, like getAuthorizationCodeForBusiness.
     */
    public LoginResponse authorizeCodeForBusiness(String authorizeCode) {

        return createClient().authorizeCode(ModuleType.SERVICES, authorizeCode, getLocale());
    }

    /**
     * Only the workspace is taken from loginParams. The user and password in it are not sent.
     */
    public LoginResponse doExternalOAuthLogin(Login loginParams, String externalToken, String federationConfigurationAlias) {

        String workspace = loginParams.getWorkspace();

        return createClient().externalOAuthLogin(workspace, externalToken, federationConfigurationAlias, getLocale());
    }

    /**
     * Unlike most calls here, no locale is passed.
     */
    public LogoutResponse expireConversation(String conversationId) {

        return createClient().expireConversation(conversationId);
    }

    public PasswordRecoverResponse forgotPassword(String domain, String login) {

        PasswordRecoverRequest passwordRecoverRequest = new PasswordRecoverRequest();
        passwordRecoverRequest.setDomain(domain);
        passwordRecoverRequest.setLogin(login);

        return createClient().forgotPassword(passwordRecoverRequest, getLocale());
    }

    /**
     * Only WEB_ROUTER, MANAGEMENT_PANEL and PROXY_CONNECTOR are routed, so any other type, PAYMENT
     * and SERVICES included, returns null. A null moduleType throws NullPointerException at the
     * first equals.
     */
    public LoginResponse getAuthorizationCodeByModuleType(String domain, ModuleType moduleType) {

        LoginResponse result = null;

        if (moduleType.equals(ModuleType.WEB_ROUTER)) {

            result = getAuthorizationCodeForWebRouterModule(domain);

        } else {

            if (moduleType.equals(ModuleType.MANAGEMENT_PANEL)) {

                result = getAuthorizationCodeForManagementPanelModule(domain);

            } else {

                if (moduleType.equals(ModuleType.PROXY_CONNECTOR)) {

                    result = getAuthorizationCodeForProxyConnector(domain);

                }
            }
        }

        return result;
    }

    public LoginResponse getAuthorizationCodeForBusiness(String login) {

        return createClient().getAuthorizationCode(ModuleType.SERVICES, login, getLocale());
    }

    public LoginResponse getAuthorizationCodeForManagementPanelModule(String domain) {

        return createClient().getAuthorizationCode(ModuleType.MANAGEMENT_PANEL, domain, getLocale());
    }

    public LoginResponse getAuthorizationCodeForPaymentModule(String domain) {

        return createClient().getAuthorizationCode(ModuleType.PAYMENT, domain, getLocale());
    }

    public LoginResponse getAuthorizationCodeForProxyConnector(String domain) {

        return createClient().getAuthorizationCode(ModuleType.PROXY_CONNECTOR, domain, getLocale());
    }

    public LoginResponse getAuthorizationCodeForWebRouterModule(String domain) {

        return createClient().getAuthorizationCode(ModuleType.WEB_ROUTER, domain, getLocale());
    }

    /**
     * Builds a new client only to judge the response, so success follows the client's own rules.
     */
    public boolean isSuccessfulResponse(AuthResponse response) {

        return createClient().successfulResponse(response);
    }

    /**
     * Unlike loginUmovme, this sends a LoginRequest tagged with module "mobile". Its user agent
     * holds platform Android, the device API level as a string and a fixed string.
     */
    public LoginResponse logAccess(Login loginParams) {

        String workspace = loginParams.getWorkspace();
        String user = loginParams.getUser();
        String password = loginParams.getPassword();

        LoginRequest loginRequest = new LoginRequest(workspace, user, password);
        loginRequest.setModule("mobile");
        loginRequest.setUserAgent(new UserAgent(
                "Android", String.valueOf(new PhoneParametersService(getContext()).getAPILevel()), "10.45")
        );

        return createClient().logAccess(loginRequest, getLocale());
    }

    /**
     * Passes the credentials straight to the client, without setting a module or user agent here.
     */
    public LoginResponse loginUmovme(String workspace, String user, String password) {

        return createClient().loginUmovme(workspace, user, password, getLocale());
    }

    /**
     * No locale is sent when renewing the external token.
     */
    public ExternalTokenResponse renewExternalToken(String token) {

        return createClient().externalTokenMe(token);
    }

    /**
     * newPassword and confirmPassword are not compared here; both go to the server as given.
     */
    public VerificationCodeRecoverResponse resetPassword(String domain, String login, String verificationCode, String newPassword,
                                                         String confirmPassword) {

        VerificationCodeRecoverRequest verificationCodeRecoverRequest = new VerificationCodeRecoverRequest();
        verificationCodeRecoverRequest.setLogin(login);
        verificationCodeRecoverRequest.setDomain(domain);
        verificationCodeRecoverRequest.setCode(verificationCode);
        verificationCodeRecoverRequest.setNewPassword(newPassword);
        verificationCodeRecoverRequest.setConfirmPassword(confirmPassword);

        return createClient().changePasswordByVerificationCode(verificationCodeRecoverRequest, getLocale());
    }

    public SignUpResponse signUpGuestUser(String workspace) {

        return createClient().signUpGuestUser(workspace, getLocale());
    }

    /**
     * The caller builds the whole ChangePasswordRequest, and only the locale is added.
     */
    public ChangePasswordResponse updateAgentPassword(ChangePasswordRequest changePasswordRequest) {

        return createClient().changePassword(changePasswordRequest, getLocale());
    }

    /**
     * Wraps the name, login and password into an Agent and sends it with the workspace as an
     * upgrade request for the guest user.
     */
    public UpgradeGuestUserResponse updateAgentProfile(
            String workspace,
            String agentName,
            String agentLogin,
            String agentPassword) {

        Agent agent = new Agent();
        agent.setName(agentName);
        agent.setLogin(agentLogin);
        agent.setPassword(agentPassword);
        UpgradeGuestUserRequest upgradeGuestUserRequest = new UpgradeGuestUserRequest(workspace, agent);

        return createClient().upgradeGuestUser(upgradeGuestUserRequest, getLocale());
    }

    /**
     * Second step: sends the verification code with the domain and login, using the MOBILE module
     * as in the first step.
     */
    public LoginResponse validateSecondFactorAuthentication(String domain, String login, String verificationCode) {

        TwoFactorRequest twoFactorRequest = createTwoFactorRequest(domain, login, verificationCode);

        return createClient().loginSecondStep(twoFactorRequest, getLocale());
    }
}
