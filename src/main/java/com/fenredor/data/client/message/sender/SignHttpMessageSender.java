/*
 * Decorates another HTTP sender by adding an HMAC-SHA1 signature of the payload to the url as a
 * sign parameter. The body itself is forwarded unchanged. Signing can be switched off or the
 * signer replaced.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSigner;
import com.fenredor.data.client.message.signer.HmacSha1MessageSigner;

public class SignHttpMessageSender extends AbstractHttpMessageSender {

    private IMessageSigner signer = null;
    private boolean isSign = true;

    private AbstractHttpMessageSender httpSender = null;

    public SignHttpMessageSender(AbstractHttpMessageSender sender, String url, String signKey) {
        this.httpSender = sender;
        this.url = url;
        this.signer = new HmacSha1MessageSigner(signKey);
    }

    /**
     * Leaves the url unset, so a url must be set before send, or send throws.
     */
    public SignHttpMessageSender(AbstractHttpMessageSender sender, String signKey) {
        this.httpSender = sender;
        this.signer = new HmacSha1MessageSigner(signKey);
    }

    public IMessageSigner getSigner() {
        return this.signer;
    }

    public boolean isSign() {
        return this.isSign;
    }

    @Override
    public void send(byte[] message) {
        if (message == null || message.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(this.getUrl())) {
            throw new RuntimeException("url in SignHttpMessageSender is null.");
        }
        if (httpSender == null) {
            throw new RuntimeException("httpSender in SignHttpMessageSender is null.");
        }

        String url = this.getUrl();
        // Skipping the signature when signer is null lets setSigner(null) disable signing without
        // raising an error.
        if (signer != null && isSign) {
            String sign = signer.sign(message);
            // The signature is appended as-is. The "&" expects the url to already carry a query
            // string.
            url += "&sign=" + sign;
        }

        // Locking on the wrapped sender keeps setUrl and send paired when several decorators share
        // one inner sender.
        synchronized (this.httpSender) {
            this.httpSender.setUrl(url);
            this.httpSender.send(message);
        }
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public void setSigner(IMessageSigner signer) {
        this.signer = signer;
    }

}
