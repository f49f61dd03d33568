/*
 * A new Mac is created and keyed from the key's UTF-8 bytes on every call, so calls share no
 * state. Any failure, including a null key, comes out as a RuntimeException.
 */
package com.fenredor.data.client.message.signer;

import com.fenredor.data.client.message.IMessageSigner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of the message under the key given, as 40 hex digits.
 */
public class HmacSha1MessageSigner implements IMessageSigner {
    private final String key;

    public HmacSha1MessageSigner(String key) {
        this.key = key;
    }

    @Override
    public String sign(byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message)) {
                // The & 0xff keeps each byte unsigned, so -1 becomes "ff". The 20 HMAC-SHA1 bytes
                // give 40 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException("error in HmacSha1MessageSigner.sign()", e);
        }
    }
}
