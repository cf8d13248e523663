package me.zenromex.auth.client.exception;

/**
 * Thrown when none of the server's certificates carries one of the pinned public keys.
 */
public class InvalidSSLCertificateException extends RuntimeException {

    private static final String MESSAGE = "invalid.ssl.certificate";

    public InvalidSSLCertificateException() {
        super(MESSAGE);
    }
}
