/*
 * Turns message bytes into cipher bytes. An implementation declines by returning null, and the
 * caller then falls back to plain text.
 */
package com.fenredor.data.client.message;

public interface IMessageEncryptor {

    /**
     * The message encrypted, or null to send it as it is.
     */
    byte[] encrypt(byte[] message);
}
