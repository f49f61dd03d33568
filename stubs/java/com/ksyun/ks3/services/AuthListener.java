/*
 * Returns the value Ks3Client compares against its own KSS signature.
 */
package com.ksyun.ks3.services;

/**
 * Stand-in for the KS3 (Kingsoft cloud object storage) Android SDK, which no registry serves:
 * the app signs each request through this listener.
 */
public interface AuthListener {
    String onCalculateAuth(String httpMethod, String contentType, String date, String contentMD5, String resource, String headers);
}
