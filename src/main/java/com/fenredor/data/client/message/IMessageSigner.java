/*
 * Produces a signature string over the raw message bytes; HmacSha1MessageSigner, for example,
 * gives hex digits.
 */
package com.fenredor.data.client.message;

public interface IMessageSigner {

    String sign(byte[] message);
}
