/*
 * The output is ASCII bytes: EncryptUtil's IV plus cipher text, Base64-encoded with no line
 * breaks, so it fits in a text body. Errors are logged here as a warning rather than thrown,
 * unlike in the signer and the sender.
 */
package com.fenredor.data.client.message.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.Logger;

/**
 * Encrypts with EncryptUtil under the key given and sends the cipher as Base64 text. Without a key,
 * or when encrypting fails, the message goes plain.
 */
public class DefaultMessageEncryptor implements IMessageEncryptor {
    private static final Logger logger = new Logger(DefaultMessageEncryptor.class.getName());

    private final String key;

    public DefaultMessageEncryptor(String key) {
        this.key = key;
    }

    @Override
    public byte[] encrypt(byte[] message) {
        // A null key and an empty key both count as no key. The check runs on every call.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Base64.encode(EncryptUtil.encrypt(message, key), Base64.NO_WRAP);
        } catch (Exception e) {
            logger.w("error in DefaultMessageEncryptor.encrypt()", e);
            return null;
        }
    }
}
