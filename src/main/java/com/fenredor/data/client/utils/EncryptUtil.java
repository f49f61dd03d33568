/*
 * encrypt and decrypt are inverses for the same key string. encrypt draws a fresh 16-byte IV on
 * every call and puts it in front, and decrypt reads it back from the first 16 bytes. The AES key
 * is the 16-byte MD5 of the key's UTF-8 bytes, so any string, of any length, gives an AES-128 key.
 */
package com.fenredor.data.client.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key's MD5 as the AES key; the random IV goes in front of the cipher text.
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static byte[] encrypt(byte[] data, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        // copyOf pads the IV with zeros to the full length, and the cipher text then fills from
        // offset 16. For example, 20 bytes of data pad to 32 bytes of cipher text, giving a
        // 48-byte result.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, result, IV_LENGTH, body.length);
        return result;
    }

    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        // Needs at least 16 bytes of input, and the part after the IV must be a multiple of 16
        // bytes, or the call throws.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
