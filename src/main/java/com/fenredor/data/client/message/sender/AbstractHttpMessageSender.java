/*
 * Holds a mutable URL with no validation. The String form of send turns the text into UTF-8 bytes
 * and passes them to the byte form that subclasses implement.
 */
package com.fenredor.data.client.message.sender;

import com.fenredor.data.client.message.IMessageSender;

import java.nio.charset.StandardCharsets;

/**
 * A sender that posts to a URL; the wrappers (sign, encrypt) hand the URL they build to the sender
 * they wrap.
 */
public abstract class AbstractHttpMessageSender implements IMessageSender {

    /**
     * Null until setUrl is called. HttpMessageSender refuses to send while the URL is null or
     * empty.
     */
    protected String url = null;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void send(String message) {
        send(message.getBytes(StandardCharsets.UTF_8));
    }

    public abstract void send(byte[] message);
}
