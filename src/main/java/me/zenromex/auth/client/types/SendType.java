package me.zenromex.auth.client.types;

/**
 * How the server sent a verification code to the user.
 */
public enum SendType {
    EMAIL,
    SMS
}
