/*
 * Both methods build a fresh Cipher with the same 16-byte key and transformation, so text from
 * aesEncrypt goes back to the original through aesDecrypt. Strings are handled as UTF-8 on both
 * sides, and the ciphertext travels as unwrapped Base64.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the request parameters and decrypts the "data" of the replies exchanged with the game
 * backend: AES with the app's protocol key, sent as Base64 text.
 */
public class AESUtil {
    /**
     * 16 characters give 16 UTF-8 bytes, which makes this AES-128.
     */
    private static final String KEY = "fenredorJx3Cloud";
    /**
     * PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte input encrypts to 16 bytes, which
     * is 24 Base64 characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String aesEncrypt(String content) throws Exception {
        // A new Cipher on each call, so concurrent callers never share one instance.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP leaves out line breaks, so the text can go into a request as a single value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String aesDecrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Throws when the input is not valid Base64 or its padding does not check out, for example
        // if it was made with another key.
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
