package server.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test backend (stand-in for the product's auth server): the XML endpoints that
 * me.zenromex.auth.client.AuthenticationClientImpl posts to ("data=" + XML body), answered from
 * BackendData.
 */
public class AuthHandler implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendData data;
    private final String contextPath;
    /** The third-party token that each conversation was last given (directory login, /external/token/me). */
    private final Map<String, String> thirdPartyTokens = new ConcurrentHashMap<>();

    public AuthHandler(BackendData data, String contextPath) {
        this.data = data;
        this.contextPath = contextPath;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(contextPath.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (body.startsWith("data=")) {
            body = body.substring("data=".length());
        }
        data.keepReceived(contextPath + path, body);
        String reply;
        try {
            reply = answer(path, body.isEmpty() ? null : Xml.parse(body), exchange);
        } catch (Exception e) {
            reply = null;
        }
        int code = 200;
        if (reply == null) {
            code = 404;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String answer(String path, Xml request, HttpExchange exchange) {
        String[] parts = path.replaceFirst("^/", "").split("/");
        switch (parts[0]) {
            case "login":
                if (parts.length == 2 && "grantedConversation".equals(parts[1])) {
                    return grantedConversation(request);
                }
                return parts.length == 3 ? login(parts[2], request) : null;
            case "logaccess":
                return login("umovme", request);
            case "signUp":
                return signUp(request, false);
            case "signUpGuestUser":
                return signUp(request, true);
            case "forgotPassword":
                if (parts.length == 2 && "recoverByVerificationCode".equals(parts[1])) {
                    return recoverByVerificationCode(request);
                }
                return forgotPassword(request);
            case "changePassword":
                return changePassword(request);
            case "upgradeGuestUser":
                return upgradeGuestUser(request);
            case "authorization":
                if (parts.length == 2 && "all".equals(parts[1])) {
                    return allPermissions(exchange.getRequestHeaders().getFirst("umovme-access-token"));
                }
                return parts.length == 3 ? authorizationCode(request, parts[2]) : null;
            case "authorize":
                return authorizeCode(request);
            case "logout":
                return expireConversation(request);
            case "external":
                return externalToken(request);
            default:
                return null;
        }
    }

    private String login(String type, Xml request) {
        BackendData.AgentRecord agent;
        switch (type) {
            case "accessToken":
                agent = data.agentByAccessToken(request.text("accessToken"));
                break;
            case "firstStep":
                return firstStep(request);
            case "secondStep":
                agent = data.findAgent(request.text("domain"), request.text("login"));
                String code = agent == null ? null : data.verificationCode(agent);
                if (code == null || !code.equals(request.text("verificationCode"))) {
                    return failure("loginResponse", 401, "Invalid verification code");
                }
                data.clearVerificationCode(agent);
                return loggedIn(agent, false);
            case "externalOAuth":
                agent = data.takeAuthorizationCode(request.text("authorizationCode"));
                break;
            default:
                agent = data.findAgent(request.text("domain"), request.text("login"));
                if (agent != null && !agent.password.equals(request.text("password"))) {
                    agent = null;
                }
                if (agent != null && !agent.twoFactorType.isEmpty()) {
                    // The second factor is asked before any token is given.
                    return new Xml.Writer("loginResponse").add("status", 200).add("agentId", agent.id)
                            .add("domain", agent.workspace).add("login", agent.login)
                            .add("cellphone", agent.cellphone).add("email", agent.email)
                            .add("twoFactorType", agent.twoFactorType).toString();
                }
        }
        if (agent == null) {
            return failure("loginResponse", 401, "Invalid workspace, user or password");
        }
        return loggedIn(agent, "externalOAuth".equals(type));
    }

    private String firstStep(Xml request) {
        BackendData.AgentRecord agent = data.findAgent(request.text("domain"), request.text("login"));
        if (agent == null) {
            return failure("loginResponse", 401, "Invalid workspace or user");
        }
        data.putVerificationCode(agent, newCode());
        String sendType = "EMAIL".equalsIgnoreCase(agent.twoFactorType) || agent.cellphone.isEmpty() ? "EMAIL" : "SMS";
        return new Xml.Writer("loginResponse").add("status", 200).add("agentId", agent.id)
                .add("cellphone", agent.cellphone).add("email", agent.email).add("sendType", sendType)
                .add("twoFactorType", agent.twoFactorType).toString();
    }

    /** thirdParty: a directory (external OAuth) login, whose answer also gives a third-party token and its expiry. */
    private String loggedIn(BackendData.AgentRecord agent, boolean thirdParty) {
        String accessToken = newToken();
        String conversationToken = agent.id + "e" + newToken();
        data.putAccessToken(accessToken, agent);
        data.putConversation(conversationToken, agent);
        String[] thirdPartyToken = thirdParty ? newThirdPartyToken(conversationToken, agent) : new String[2];
        return new Xml.Writer("loginResponse").add("status", 200).add("agentId", agent.id)
                .add("accessToken", accessToken).add("conversationToken", conversationToken)
                .add("domain", agent.workspace).add("login", agent.login).add("email", agent.email)
                .add("cellphone", agent.cellphone).add("thirdPartyToken", thirdPartyToken[0])
                .add("expiresAt", thirdPartyToken[1]).toString();
    }

    private String signUp(Xml request, boolean guest) {
        String workspace = request.text("domain");
        if (workspace == null || workspace.isEmpty()) {
            return failure("signUpResponse", 400, "Workspace is required");
        }
        BackendData.AgentRecord agent = new BackendData.AgentRecord();
        agent.workspace = workspace;
        agent.guest = guest;
        if (guest) {
            agent.login = "guest" + System.nanoTime();
            agent.password = newToken();
            agent.name = "Guest";
        } else {
            agent.login = request.text("agent/login");
            agent.password = request.text("agent/password");
            agent.name = request.text("agent/name");
            if (agent.login == null || agent.login.isEmpty() || agent.password == null || agent.password.isEmpty()) {
                return failure("signUpResponse", 400, "Login and password are required");
            }
            if (data.findAgent(workspace, agent.login) != null) {
                return failure("signUpResponse", 409, "Login already in use");
            }
        }
        agent.email = BackendData.nullToEmpty(request.text("agent/email"));
        agent.cellphone = "";
        agent.twoFactorType = "";
        data.addAgent(agent);
        String accessToken = newToken();
        String conversationToken = agent.id + "e" + newToken();
        data.putAccessToken(accessToken, agent);
        data.putConversation(conversationToken, agent);
        return new Xml.Writer("signUpResponse").add("status", 200).add("agentId", agent.id).add("login", agent.login)
                .add("accessToken", accessToken).add("conversationToken", conversationToken).toString();
    }

    private String forgotPassword(Xml request) {
        BackendData.AgentRecord agent = data.findAgent(request.text("domain"), request.text("login"));
        if (agent == null) {
            return failure("passwordRecoverResponse", 404, "User not found");
        }
        data.putVerificationCode(agent, newCode());
        boolean sms = !agent.cellphone.isEmpty();
        return new Xml.Writer("passwordRecoverResponse").add("status", 200)
                .add("message", sms ? "A code was sent by SMS to " + agent.cellphone : "A link was sent to " + agent.email)
                .add("sendType", sms ? "SMS" : "EMAIL").toString();
    }

    private String recoverByVerificationCode(Xml request) {
        BackendData.AgentRecord agent = data.findAgent(request.text("domain"), request.text("login"));
        String code = agent == null ? null : data.verificationCode(agent);
        if (code == null || !code.equals(request.text("code"))) {
            return failure("verificationCodeRecoverResponse", 401, "Invalid verification code");
        }
        String newPassword = request.text("newPassword");
        if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(request.text("confirmPassword"))) {
            return failure("verificationCodeRecoverResponse", 400, "The passwords do not match");
        }
        agent.password = newPassword;
        data.clearVerificationCode(agent);
        return new Xml.Writer("verificationCodeRecoverResponse").add("status", 200).add("message", "Password changed").toString();
    }

    private String changePassword(Xml request) {
        BackendData.AgentRecord agent = data.agentByAccessToken(request.text("accessToken"));
        if (agent == null || !agent.password.equals(request.text("currentPassword"))) {
            return failure("changePasswordResponse", 401, "Current password is wrong");
        }
        String newPassword = request.text("newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            return failure("changePasswordResponse", 400, "New password is required");
        }
        agent.password = newPassword;
        return new Xml.Writer("changePasswordResponse").add("status", 200).add("message", "Password changed").toString();
    }

    private String upgradeGuestUser(Xml request) {
        BackendData.AgentRecord agent = data.agentByAccessToken(request.text("domain"));
        if (agent == null || !agent.guest) {
            return failure("upgradeGuestUserResponse", 404, "Guest user not found");
        }
        String login = request.text("agent/login");
        if (login != null && !login.isEmpty()) {
            agent.login = login;
        }
        String password = request.text("agent/password");
        if (password != null && !password.isEmpty()) {
            agent.password = password;
        }
        String name = request.text("agent/name");
        if (name != null) {
            agent.name = name;
        }
        agent.guest = false;
        return new Xml.Writer("upgradeGuestUserResponse").add("status", 200).toString();
    }

    private String authorizationCode(Xml request, String targetModule) {
        BackendData.AgentRecord agent = data.agentByAccessToken(request.text("accessToken"));
        if (agent == null) {
            return failure("loginResponse", 401, "Invalid access token");
        }
        String code = targetModule + "." + newToken();
        data.putAuthorizationCode(code, agent);
        return new Xml.Writer("loginResponse").add("status", 200).add("agentId", agent.id)
                .add("authorizationCode", code).toString();
    }

    private String authorizeCode(Xml request) {
        BackendData.AgentRecord agent = data.takeAuthorizationCode(request.text("authorizationCode"));
        if (agent == null) {
            return failure("loginResponse", 401, "Invalid authorization code");
        }
        String jwt = "jwt." + agent.id + "." + newToken();
        data.putAccessToken(jwt, agent);
        return new Xml.Writer("loginResponse").add("status", 200).add("agentId", agent.id)
                .add("jwttoken", jwt).toString();
    }

    private String expireConversation(Xml request) {
        if (data.expireConversation(request.text("conversationToken"))) {
            return new Xml.Writer("logoutResponse").add("status", 200).toString();
        }
        return failure("logoutResponse", 404, "Conversation not found");
    }

    private String grantedConversation(Xml request) {
        BackendData.AgentRecord agent = data.agentByConversation(request.text("conversationToken"));
        if (agent == null) {
            return failure("conversationResponse", 401, "Conversation not found");
        }
        return new Xml.Writer("conversationResponse").add("status", 200).add("agentId", agent.id).toString();
    }

    private String externalToken(Xml request) {
        BackendData.AgentRecord agent = data.agentByConversation(request.text("conversationToken"));
        if (agent == null) {
            return new Xml.Writer("externalTokenResponse").add("status", 401).add("error", "Conversation not found").toString();
        }
        String[] token = newThirdPartyToken(request.text("conversationToken"), agent);
        return new Xml.Writer("externalTokenResponse").add("status", 200).add("accessToken", token[0])
                .add("expiresIn", "3600").add("expiresAt", token[1]).toString();
    }

    /**
     * A new third-party token of the conversation (the backend's services take it as an access token) in place of the
     * one it was given before, which no longer serves; and its expiry, an hour on (epoch ms).
     */
    private String[] newThirdPartyToken(String conversationToken, BackendData.AgentRecord agent) {
        String token = newToken();
        data.putAccessToken(token, agent);
        String renewed = thirdPartyTokens.put(conversationToken, token);
        if (renewed != null) {
            data.expireConversation(renewed);
        }
        return new String[]{token, String.valueOf(System.currentTimeMillis() + 3600_000L)};
    }

    private String allPermissions(String accessToken) {
        if (data.agentByAccessToken(accessToken) == null) {
            return failure("accessRoleResponse", 401, "Invalid access token");
        }
        return new Xml.Writer("accessRoleResponse").add("status", 200).toString();
    }

    private static String failure(String root, int status, String message) {
        return new Xml.Writer(root).add("status", status).add("message", message).toString();
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }
}
