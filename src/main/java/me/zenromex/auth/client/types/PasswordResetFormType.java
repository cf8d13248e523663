package me.zenromex.auth.client.types;

/**
 * How the server delivers a password reset: a link by e-mail or a code by SMS.
 */
public enum PasswordResetFormType {
    EMAIL,
    SMS
}
