/*
 * The key is rebuilt on every call from a fixed seed, so encrypt and decrypt agree without storing
 * it. Each encrypt draws a fresh IV, so the same text gives a different output each time. decrypt
 * reads that IV back from the first 16 bytes. Any failure in either direction is rethrown as
 * IllegalStateException.
 */
package com.cyvavik.umovandroid.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text kept at rest in the local database (the agent password) with AES-CBC. The output
 * is Base64 of a random 16-byte IV followed by the cipher text; decrypt reverses it. null and ""
 * are returned unchanged.
 */
public final class EncrypterUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.cyvavik.umovandroid.AGENT";
    private static final int IV_SIZE = 16;

    private EncrypterUtils() {
    }

    private static SecretKeySpec getKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes; only the first 16 are used, which makes a 128-bit AES key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            return plainText;
        }
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // For a 5-byte text, PKCS5 padding gives one 16-byte block, so output is 16 + 16 = 32
            // bytes, which Base64 turns into 44 characters.
            byte[] output = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, output, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, output, IV_SIZE, encrypted.length);
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Could not encrypt", e);
        }
    }

    public static String decrypt(String encryptedText) {
        if (encryptedText == null || encryptedText.isEmpty()) {
            return encryptedText;
        }
        try {
            byte[] input = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(input, 0, IV_SIZE));
            // Input shorter than 16 bytes, a cipher part that is not a multiple of 16, or bytes
            // not made with this key all throw here or above, and end as IllegalStateException.
            byte[] decrypted = cipher.doFinal(input, IV_SIZE, input.length - IV_SIZE);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Could not decrypt", e);
        }
    }
}
