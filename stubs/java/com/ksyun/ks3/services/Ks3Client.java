/*
 * Uploads land in the static OBJECTS map, which GameApiServer's uploadLog reads to confirm that a
 * log was put.
 */
package com.ksyun.ks3.services;

import android.content.Context;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cz.msebera.android.httpclient.Header;

/**
 * Stand-in for the KS3 (Kingsoft cloud object storage) Android SDK's client, which no registry
 * serves and whose storage can't be had here: it has each upload signed through the app's
 * AuthListener, as the SDK does, takes it only when the signature is the bucket owner's for that
 * request (KS3's "KSS key:HMAC-SHA1" over method, Content-MD5, Content-Type, date and
 * /bucket/key), and keeps the objects in memory, per endpoint and bucket.
 */
public class Ks3Client {

    /** What was uploaded: "endpoint/bucket/key" to the file's bytes. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** The bucket owner's key pair, which the owner's signing server signs with. */
    private static final String ACCESS_KEY = "STANDINKS3KEY";
    private static final String SECRET_KEY = "standin-ks3-secret";

    private final AuthListener authListener;
    private String endpoint = "";

    public Ks3Client(AuthListener authListener, Context context) {
        this.authListener = authListener;
    }

    /** The signature KS3 takes for a request: the Base64 HMAC-SHA1 of its string to sign under the owner's secret. */
    public static String signature(String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "KSS " + ACCESS_KEY + ":" + Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ignores the configuration, unlike the SDK, which applies it to the client's requests.
     */
    public void setConfiguration(Ks3ClientConfiguration configuration) {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Runs the upload and every callback synchronously on the caller's thread, unlike the SDK's
     * asynchronous upload; progress comes once, at 100, and onTaskCancel is never called.
     */
    public void putObject(PutObjectRequest request, PutObjectResponseHandler handler) {
        handler.onTaskStart();
        String resource = "/" + request.bucket + "/" + request.key;
        String contentType = "application/octet-stream";
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = http.format(new Date());
        String auth = authListener.onCalculateAuth("PUT", contentType, date, "", resource, "");
        try {
            if (!signature("PUT\n\n" + contentType + "\n" + date + "\n" + resource).equals(auth)) {
                handler.onTaskFailure(403, new Ks3Error("SignatureDoesNotMatch"), new Header[0], "", null);
            } else {
                OBJECTS.put(endpoint + resource, Files.readAllBytes(request.file.toPath()));
                handler.onTaskProgress(100);
                handler.onTaskSuccess(200, new Header[0]);
            }
        } catch (java.io.IOException e) {
            handler.onTaskFailure(-1, new Ks3Error(e.toString()), new Header[0], "", e);
        }
        handler.onTaskFinish();
    }
}
