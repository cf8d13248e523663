package me.zenromex.auth.client.types;

/**
 * Kind of authentication; its token is the last segment of the login URL path.
 */
public enum AuthenticationType {

    UMOVME("umovme"),
    ACCESS_TOKEN("accessToken"),
    FACEBOOK("facebook"),
    FIRST_STEP("firstStep"),
    SECOND_STEP("secondStep"),
    EXTERNAL_OAUTH("externalOAuth");

    private final String token;

    AuthenticationType(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
