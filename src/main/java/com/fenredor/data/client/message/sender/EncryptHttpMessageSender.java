/*
 * Decorates another HTTP sender by encrypting the payload before handing it on. send validates the
 * url and the wrapped sender, optionally encrypts, adds a crypto marker to the url, and then sets
 * the url and sends on the wrapped sender as one locked step. Encryption can be switched off or
 * the encryptor replaced at runtime through the setters.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.message.encrypt.DefaultMessageEncryptor;
import com.fenredor.data.client.utils.Logger;

public class EncryptHttpMessageSender extends AbstractHttpMessageSender {

    private static final Logger log = new Logger(EncryptHttpMessageSender.class.getName());

    private IMessageEncryptor encryptor = null;
    private boolean isEncrypt = true;

    private AbstractHttpMessageSender httpSender = null;

    public EncryptHttpMessageSender(AbstractHttpMessageSender sender, String url, String encryptKey) {
        this.httpSender = sender;
        this.url = url;
        encryptor = new DefaultMessageEncryptor(encryptKey);
    }

    /**
     * Leaves the url unset, so a url must be set before send, or send throws.
     */
    public EncryptHttpMessageSender(AbstractHttpMessageSender sender, String encryptKey) {
        this.httpSender = sender;
        this.encryptor = new DefaultMessageEncryptor(encryptKey);
    }

    public IMessageEncryptor getEncryptor() {
        return this.encryptor;
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    @Override
    public void send(byte[] message) {
        // Null or empty payloads are dropped silently instead of raising an error.
        if (message == null || message.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(this.getUrl())) {
            throw new RuntimeException("url in EncryptHttpMessageSender is null.");
        }
        if (httpSender == null) {
            throw new RuntimeException("httpSender in EncryptHttpMessageSender is null.");
        }

        byte[] msgSend = message;
        String url = this.getUrl();
        if (isEncrypt) {
            if (encryptor == null) {
                throw new RuntimeException("encryptor in EncryptHttpMessageSender is null when isEncrypt is true.");
            }
            byte[] msgEncrypt = encryptor.encrypt(message);
            // If encryption yields null, the plain message goes out with the unmodified url, so
            // the server never sees the crypto marker for it.
            if (msgEncrypt != null) {
                msgSend = msgEncrypt;
                // Appending with "&" expects the url to already contain a query string.
                url += "&crypto=1&platform=android";
            }
        }

        // Locking on the wrapped sender keeps setUrl and send paired when several decorators share
        // one inner sender.
        synchronized (this.httpSender) {
            this.httpSender.setUrl(url);
            this.httpSender.send(msgSend);
        }
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setEncryptor(IMessageEncryptor encryptor) {
        this.encryptor = encryptor;
    }

}
