package app.error.codes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reconnect path retries on these codes and treats the auth ones as a failed login. */
public class ErrorCodesTest {
    @Test
    public void authErrorsAreRetryableButNotEveryRetryableIsAuth() {
        assertTrue(ErrorCodes.isAuthError(400310));
        assertTrue(ErrorCodes.isRetryableError(400310));
        assertTrue(ErrorCodes.isRetryableError(400302));
        assertFalse(ErrorCodes.isAuthError(400302));
        assertFalse(ErrorCodes.isRetryableError(800101));
        assertTrue(ErrorCodesKt.isAuthError(400301));
    }
}
