/*
 * Drives the auth client, built with the XStream entity builder, against one BackendServer shared
 * by every test in the class. The tests cover password login, sign-up, SMS recovery, two-factor
 * login with a password change, a one-time exchange of an authorization code for a JWT, and
 * failures when public-key pinning is defined. The tests share the server's agent data, so a test
 * that changes a password the others use puts it back before ending. Verification codes are read
 * straight from the server's data instead of from an SMS or an email.
 */
package me.zenromex.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;

import me.zenromex.auth.client.i18n.MessageResolver;
import me.zenromex.auth.client.model.Agent;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.types.ModuleType;
import me.zenromex.auth.client.types.PasswordResetFormType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.backend.BackendServer;

/** The auth client as AuthService builds it (XStream), against the test backend over HTTPS. */
public class AuthenticationClientImplTest {

    /**
     * Started once before all tests and stopped after them, so every test reaches the same account
     * data.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startDefault(0, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A new client for each test, so pinning set in one test never reaches another.
     */
    private static AuthenticationClientImpl client() {
        return new AuthenticationClientImpl(new XmlEntityBuilderXStream(), server.authUrl(), ModuleType.MOBILE);
    }

    @Test
    public void logsInWithPasswordAndRefusesAWrongOne() {
        AuthenticationClientImpl client = client();
        LoginResponse ok = client.loginUmovme("demo", "ana", "secret1", "en_US");
        assertTrue(client.successfulResponse(ok));
        assertNotNull(ok.getAccessToken());
        // populateLoginResponseWithAgentId fills in the agent id of the logged-in account; the
        // expected value is 1001.
        assertEquals(Long.valueOf(1001), client.populateLoginResponseWithAgentId(ok).getAgentId());

        LoginResponse wrong = client.loginUmovme("demo", "ana", "nope", "en_US");
        assertFalse(client.successfulResponse(wrong));
        // A refused login carries no conversation token.
        assertNull(client.getConversationTokenFrom(wrong));
    }

    @Test
    public void signsUpAndLogsInWithTheNewAccount() {
        AuthenticationClientImpl client = client();
        Agent agent = new Agent();
        agent.setName("Dora");
        agent.setLogin("dora");
        agent.setPassword("pw-dora");
        SignUpResponse signUp = client.signUp(new SignUpRequest("demo", agent), "en_US");
        assertTrue(signUp.isSuccess());
        assertNotNull(signUp.getAccessToken());

        // Signing up the same login a second time is refused, and the first account still logs in.
        assertFalse(client.signUp(new SignUpRequest("demo", agent), "en_US").isSuccess());
        assertTrue(client.loginUmovme("demo", "dora", "pw-dora", "en_US").isSuccess());
    }

    @Test
    public void recoversPasswordBySmsCode() {
        AuthenticationClientImpl client = client();
        PasswordRecoverRequest recover = new PasswordRecoverRequest();
        recover.setDomain("demo");
        recover.setLogin("ana");
        PasswordRecoverResponse sent = client.forgotPassword(recover, "en_US");
        assertTrue(sent.isSuccess());
        assertEquals(PasswordResetFormType.SMS, sent.getSendType());

        VerificationCodeRecoverRequest reset = new VerificationCodeRecoverRequest();
        reset.setDomain("demo");
        reset.setLogin("ana");
        // The code the server holds for this agent takes the place of the SMS.
        reset.setCode(server.data().verificationCode(server.data().findAgent("demo", "ana")));
        reset.setNewPassword("fresh1");
        reset.setConfirmPassword("other");
        // A new password whose confirmation differs is refused.
        assertFalse(client.changePasswordByVerificationCode(reset, "en_US").isSuccess());
        reset.setConfirmPassword("fresh1");
        VerificationCodeRecoverResponse done = client.changePasswordByVerificationCode(reset, "en_US");
        assertTrue(done.isSuccess());
        assertTrue(client.loginUmovme("demo", "ana", "fresh1", "en_US").isSuccess());
        // restores the data file's password for the other tests
        server.data().findAgent("demo", "ana").password = "secret1";
    }

    @Test
    public void changesPasswordOfTheLoggedUser() {
        AuthenticationClientImpl client = client();
        String token = client.loginUmovme("demo", "bruno", "secret2", "en_US").getAccessToken();
        // bruno has a second factor: the plain login gives no token
        assertNull(token);
        TwoFactorRequest first = new TwoFactorRequest();
        first.setDomain("demo");
        first.setLogin("bruno");
        assertTrue(client.loginFirstStep(first, "en_US").isTypeSendingEmail());
        TwoFactorRequest second = new TwoFactorRequest();
        second.setDomain("demo");
        second.setLogin("bruno");
        second.setVerificationCode(server.data().verificationCode(server.data().findAgent("demo", "bruno")));
        token = client.loginSecondStep(second, "en_US").getAccessToken();
        assertNotNull(token);

        ChangePasswordRequest change = new ChangePasswordRequest();
        change.setAccessToken(token);
        change.setCurrentPassword("wrong");
        change.setNewPassword("secret2b");
        // The change is refused while the current password is wrong, then accepted once it
        // matches.
        assertFalse(client.changePassword(change, "en_US").isSuccess());
        change.setCurrentPassword("secret2");
        ChangePasswordResponse changed = client.changePassword(change, "en_US");
        assertTrue(changed.isSuccess());
        // Takes the last changePassword request the server got and extracts its module element; a
        // client built with ModuleType.MOBILE must send "mobile".
        assertEquals("mobile", server.data().received().stream()
                .filter(r -> r.startsWith("/auth/changePassword")).reduce((a, b) -> b).get()
                .replaceAll("(?s).*<module>([^<]*)</module>.*", "$1"));
    }

    @Test
    public void exchangesAnAuthorizationCodeForAJwtOnce() {
        AuthenticationClientImpl client = client();
        String token = client.loginUmovme("demo", "ana", "secret1", "en_US").getAccessToken();
        LoginResponse code = client.getAuthorizationCode(ModuleType.SERVICES, token, "en_US");
        assertTrue(code.isSuccess());
        // The authorization code turns into a JWT the first time; reusing the same code is
        // refused.
        LoginResponse jwt = client.authorizeCode(ModuleType.SERVICES, code.getAuthorizationCode(), "en_US");
        assertNotNull(jwt.getJwttoken());
        assertFalse(client.authorizeCode(ModuleType.SERVICES, code.getAuthorizationCode(), "en_US").isSuccess());
    }

    @Test
    public void refusesAServerWhoseKeyIsNotPinned() {
        AuthenticationClientImpl client = client();
        // With a pin set defined, a login to the test backend fails with the message
        // invalid.ssl.certificate instead of succeeding.
        client.defineSSLPinningPublicKeys(Collections.singleton("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
        LoginResponse response = client.loginUmovme("demo", "ana", "secret1", "en_US");
        assertFalse(response.isSuccess());
        assertEquals("invalid.ssl.certificate", response.getMessage());
    }

    @Test
    public void aPinnedClientReportsAServerItCannotReachAsOutOfService() throws Exception {
        int closedPort;
        // Binds port 0 to get a free port and closes the socket at once, so nothing is listening
        // on it when the client connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AuthenticationClientImpl client = new AuthenticationClientImpl(new XmlEntityBuilderXStream(),
                "https://127.0.0.1:" + closedPort + "/auth", ModuleType.MOBILE);
        client.defineSSLPinningPublicKeys(Collections.singleton("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
        LoginResponse response = client.loginUmovme("demo", "ana", "secret1", "en_US");
        assertFalse(response.isSuccess());
        // An unreachable server gives the out-of-service message MessageResolver builds for the
        // same locale, not the certificate message.
        assertEquals(new MessageResolver().getOutOfServiceErrorMessage("en_US"), response.getMessage());
    }
}
