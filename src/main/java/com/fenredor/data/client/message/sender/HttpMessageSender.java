/*
 * Compresses the bytes with gzip in memory and posts them with a 10-second timeout. Both a missing
 * URL and any IOException become a RuntimeException, as the sender contract requires.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Posts the message gzip-compressed (HttpUtil.httpPost says Content-Encoding: gzip) to the URL.
 */
public class HttpMessageSender extends AbstractHttpMessageSender {
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    @Override
    public void send(byte[] message) {
        if (TextUtils.isEmpty(this.getUrl())) {
            throw new RuntimeException("url in HttpMessageSender is null.");
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The gzip stream must be closed before toByteArray is called, because closing writes
            // the gzip trailer. Without it the body would be incomplete.
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write(message);
            }
            HttpUtil.httpPost(body.toByteArray(), this.getUrl(), TIMEOUT_MILLIS);
        } catch (IOException e) {
            throw new RuntimeException("error in HttpMessageSender.send()", e);
        }
    }
}
