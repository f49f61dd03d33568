package com.ksyun.ks3.services;

import android.content.Context;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cz.msebera.android.httpclient.Header;

/**
 * Stand-in for the KS3 (Kingsoft cloud object storage) Android SDK's client, which no registry
 * serves and whose storage can't be had here: it signs each upload through the app's
 * AuthListener, as the SDK does, and keeps the objects in memory, per endpoint and bucket.
 */
public class Ks3Client {

    /** What was uploaded: "endpoint/bucket/key" to the file's bytes. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private final AuthListener authListener;
    private String endpoint = "";

    public Ks3Client(AuthListener authListener, Context context) {
        this.authListener = authListener;
    }

    public void setConfiguration(Ks3ClientConfiguration configuration) {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void putObject(PutObjectRequest request, PutObjectResponseHandler handler) {
        handler.onTaskStart();
        String resource = "/" + request.bucket + "/" + request.key;
        String signature = authListener.onCalculateAuth("PUT", "application/octet-stream", "", "", resource, "");
        try {
            if (signature == null || signature.isEmpty()) {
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
