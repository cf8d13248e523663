/*
 * HTTP status codes the client names by constant: 200 for OK and 401 for unauthorized.
 */
package me.zenromex.auth.client.types;

public enum HttpStatus {

    OK(200),
    UNAUTHORIZED(401);

    private final Integer statusCode;

    HttpStatus(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
