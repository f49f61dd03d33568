/*
 * Ks3Client reads bucket, key and file directly; Content-Length is fixed when the request is
 * built.
 */
package com.ksyun.ks3.services.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the KS3 Android SDK's upload request (no registry serves the SDK): a file to put
 * under a key in a bucket, with its request headers.
 */
public class PutObjectRequest {

    public final String bucket;
    public final String key;
    public final File file;
    private final Map<String, String> header = new LinkedHashMap<>();

    public PutObjectRequest(String bucket, String key, File file) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        header.put("Content-Length", String.valueOf(file.length()));
    }

    public Map<String, String> getHeader() {
        return header;
    }
}
